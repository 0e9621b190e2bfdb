/**
 * Plain holder of synthesis parameter arrays and values; the constructor sets nothing, so the
 * arrays start null.
 */
final class SynthParams {
	
	short[] attackRates;
	
	short[] decayRates;
	
	short[] sustainLevels;
	
	short[] releaseRates;
	
	short[] delayTimes;
	
	short waveform;
	
	short loopStart;
	
	short[] keyScales;
	
	int[] volumes;
	
	int[] offsets;
	
	byte[] flags;

	public SynthParams() {
		
	}
	
}
