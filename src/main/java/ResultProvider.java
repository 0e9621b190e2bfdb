/**
 * Looks up a string from a parent result ID, an action, render state and data.
 */
interface ResultProvider {
	
	String lookup(long parentResultID, int action, RenderState resultInfo, int[] data);

}
