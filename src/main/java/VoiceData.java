/**
 * Plain holder of per-voice values; every field starts at its default, and position is set to zero
 * explicitly.
 */
final class VoiceData {
	
	short filterType;
	
	short cutoff;
	
	short resonance;
	
	int startOffset;
	
	int dataLength;
	
	int position = 0;
	
	short loopLength;
	
	byte panValue;
	
	int volumeLevel;
	
	short pitchShift;
	
	int pitchEnvelope;
	
	public VoiceData() {
		
	}
	
}
