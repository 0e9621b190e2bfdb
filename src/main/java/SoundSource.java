/**
 * Marker interface that adds no members to EventListener.
 */
interface SoundSource extends EventListener {
	
	
}
