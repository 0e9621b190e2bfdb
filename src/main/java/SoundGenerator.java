/*
 * Synthesizes one sound into a shared integer sample buffer from parameters read off a Buffer;
 * read must run before render, which needs the envelopes and filter that read creates. render
 * mixes up to five delayed, pitch-offset voices in the pitch envelope's waveform, with optional
 * vibrato on pitch and tremolo on volume at each sample. It then applies, in order, an optional
 * gate, an optional echo, an optional feedback filter and clamping to the 16-bit range. All
 * instances share the static tables and the output buffer, so each render overwrites the array the
 * last one returned.
 */
import java.util.Random;

final class SoundGenerator {
	
	 /**
	  * One full sine period over 32768 entries, scaled to plus or minus 16384: i / 5215.1903
	  * reaches about 6.2832 at i = 32768.
	  */
	 private static int[] sineTable;
	 private static int[] noiseTable = new int[32768];
	 
	 /**
	  * Holds the rendered samples, up to 220500. render writes the first sampleTime entries and
	  * returns this same array.
	  */
	 private static int[] outputBuffer;
	 /**
	  * Per-voice scratch for five voices, shared by every instance and refilled at the start of
	  * each render.
	  */
	 private static int[] voiceOffsetScratch;
	 private static int[] voiceAmpScale;
	 private static int[] voicePhases;
	 private static int[] voicePhaseStepScratch;
	 private static int[] voicePhaseStep;
	 /**
	  * Echo delay in the same units as render's duration; render turns it into samples with
	  * samplesPerMs.
	  */
	 private int echoDelay;
	 /**
	  * Read from the stream, default 500; render uses its own duration argument and does not read
	  * this field.
	  */
	 int duration;
	 
	int startTime;
	 
	/**
	 * Pitch and volume envelopes are always read. The vibrato, tremolo and gate pairs stay null
	 * when the stream omits them, and render tests only the first-read envelope of each pair.
	 */
	private Envelope pitchEnvelope;
	private Envelope volumeEnvelope;
	private Envelope vibratoRateEnvelope;
	private Envelope vibratoDepthEnvelope;
	private Envelope tremoloRateEnvelope;
	private Envelope tremoloDepthEnvelope;
	private Envelope gateOnEnvelope;
	private Envelope filterEnvelope;
	private Envelope gateOffEnvelope;
	private IirEqualizer filterBank;
	
	/**
	 * Per-voice delay, pitch offset and volume percentage; a volume of 0 turns the voice off in
	 * render.
	 */
	private int[] voiceDelays;
	
	private int[] voicePitches;
	
	private int[] voiceVolumes;
	
	/**
	 * Echo strength as a percentage of the delayed sample, default 100.
	 */
	private int echoVolume;
	
	 public SoundGenerator() {
	        voiceDelays = new int[5];
	        echoDelay = 0;
	        voiceVolumes = new int[5];
	        voicePitches = new int[5];
	        echoVolume = 100;
	        startTime = 0;
	        duration = 500;
	    }

	 static {
		 // Seed 0 gives the same table on every run; (nextInt() & 2) - 1 yields only -1 or 1.
		 Random random = new Random(0L);
		 for(int elemement = 0; elemement < 32768; elemement++) {
			 noiseTable[elemement] = ((random.nextInt() & 2) - 1);
		 }
		 
		 sineTable = new int[32768];
		 for (int i = 0; i < 32768; i++)
			 sineTable[i] = (int) (16384D * Math.sin((double) i / 5215.1903D));
		 
		 outputBuffer = new int[220500];
		 voiceOffsetScratch = new int[5];
		 voiceAmpScale = new int[5];
		 voicePhases = new int[5];
		 voicePhaseStepScratch = new int[5];
		 voicePhaseStep = new int[5];
	 }
	 
	 /**
	  * Optional envelope pairs are present when the peeked byte is non-zero;
	  * the byte is then pushed back before the envelope is read.
	  */
	    final void read(Buffer buffer) {
	    	pitchEnvelope = new Envelope();
	        pitchEnvelope.readHeader(buffer);
	        
	        volumeEnvelope = new Envelope();
	        volumeEnvelope.readHeader(buffer);
	        
	        int peeked = buffer.readUnsignedByte(110);
	        if (peeked != 0) {
	        	buffer.position--;
	        	vibratoRateEnvelope = new Envelope();
	        	vibratoRateEnvelope.readHeader(buffer);
	        	vibratoDepthEnvelope = new Envelope();
	        	vibratoDepthEnvelope.readHeader(buffer);
	        }
	        
	        peeked = buffer.readUnsignedByte(110);
	        if (peeked != 0) {
	        	buffer.position--;
	        	this.tremoloRateEnvelope = new Envelope();
	        	this.tremoloRateEnvelope.readHeader(buffer);
	        	tremoloDepthEnvelope = new Envelope();
	        	tremoloDepthEnvelope.readHeader(buffer);
	        }
	        
	        peeked = buffer.readUnsignedByte(120);
	        if (peeked != 0) {
	        	buffer.position--;
	        	gateOffEnvelope = new Envelope();
	        	gateOffEnvelope.readHeader(buffer);
	        	gateOnEnvelope = new Envelope();
	        	gateOnEnvelope.readHeader(buffer);
	        }
	        
	        // A zero volume ends the voice list, and later slots keep their earlier values.
	        for(int voiceNum = 0; voiceNum < 10; voiceNum++) {
	            int volume = buffer.readUnsignedValue(-129);
	            if(volume == 0) {
	                break;
	            }
	            
	            voiceVolumes[voiceNum] = volume;
	            voicePitches[voiceNum] = buffer.readSignedValue(-129);
	            voiceDelays[voiceNum] = buffer.readUnsignedValue(-129);
	        }
	        
	        echoDelay = buffer.readUnsignedValue(-129);
	        echoVolume = buffer.readUnsignedValue(-129);
	        duration = buffer.readUnsignedShort(-1978450544);
	        startTime = buffer.readUnsignedShort(-1978450544);
	        
	        // The filter is always created, so render can test its band counts even when the
	        // stream gives none.
	        filterBank = new IirEqualizer();
	        filterEnvelope = new Envelope();
	        filterBank.readParams(buffer, filterEnvelope);
	        return;
	    }

	/**
	 * After this call, render and applyWaveform would dereference null tables.
	 */
	public static void releaseTables() {
		outputBuffer = null;
		noiseTable = null;
		sineTable = null;
		voicePhases = null;
		voiceOffsetScratch = null;
		voiceAmpScale = null;
		voicePhaseStepScratch = null;
		voicePhaseStep = null;
	}
	
	/**
	 * Needs read to have run first and sampleTime no greater than 220500; the returned shared
	 * buffer holds its contents only until the next render by any instance.
	 */
	final int[] render(int sampleTime, int duration) {
		
		/*
		 * Clear the output buffer for the requested number of samples
		 */
		ArrayUtils.clearInts(outputBuffer, 0, sampleTime);
		
		/* Below 10, only the cleared buffer is returned. */
		if(duration < 10) {
			return outputBuffer;
		}
			
		/*
		 * samplesPerMs is the ratio of the sample count to the duration
		 */
		double samplesPerMs = ((double) sampleTime) / ((double) duration);
		
		/*
		 * Reset the main envelopes
		 */
		pitchEnvelope.reset();
		volumeEnvelope.reset();
		
		// Worked example: with sampleTime 22050 and duration 1000, samplesPerMs is 22.05.
		int vibratoStepRange = 0;
		int vibratoStepBase = 0;
		int vibratoPhase = 0;
		if(vibratoRateEnvelope != null) {
			vibratoRateEnvelope.reset();
			vibratoDepthEnvelope.reset();
			// An envelope value v gives v cycles of 32768 phase units per 1000 duration units; v =
			// 5 at 22.05 samplesPerMs gives 5*32.768/22.05, about 7 units per sample.
			vibratoStepRange = (int) ((vibratoRateEnvelope.end - vibratoRateEnvelope.start) * 32.768 / samplesPerMs);
			vibratoStepBase = (int) (vibratoRateEnvelope.start * 32.768 / samplesPerMs);
		}
		
		int tremoloStepRange = 0;
		int tremoloStepBase = 0;
		int tremoloPhase = 0;
		if(tremoloRateEnvelope != null) {
			tremoloRateEnvelope.reset();
			tremoloDepthEnvelope.reset();
			tremoloStepRange = (int) ((tremoloRateEnvelope.end - tremoloRateEnvelope.start) * 32.768 / samplesPerMs);
			tremoloStepBase = (int) (tremoloRateEnvelope.start * 32.768 / samplesPerMs);
		}
		
		for(int voiceNum = 0; voiceNum < 5; voiceNum++) {
			
			if(voiceVolumes[voiceNum] == 0) {
				continue;
			}
			
			/*
			 * Initialize each voice
			 */
			voicePhases[voiceNum] = 0;
			// With a delay of 10 at 22.05 samplesPerMs, the voice starts 220 samples in.
			voiceOffsetScratch[voiceNum] = (int) (this.voiceDelays[voiceNum] * samplesPerMs);
			// Turns the volume percentage into Q14: 100 gives 16384, 50 gives 8192.
			voiceAmpScale[voiceNum] = (voiceVolumes[voiceNum] << 14) / 100;
			// Each pitch unit scales the step by 1.0057929..., so an offset of 120 about doubles
			// it and -120 about halves it.
			voicePhaseStepScratch[voiceNum] = (int) ((pitchEnvelope.end - pitchEnvelope.start) * 32.768 * 
					java.lang.Math.pow(1.0057929410678534, this.voicePitches[voiceNum]) / samplesPerMs);
			voicePhaseStep[voiceNum] = (int) (pitchEnvelope.start * 32.768 / samplesPerMs);
		}
		
		for (int sample = 0; sample < sampleTime; sample++) {
			
			 int pitch = pitchEnvelope.nextValue(sampleTime);
			 int volume = volumeEnvelope.nextValue(sampleTime);
			 
			 if (vibratoRateEnvelope != null) {
				 int currRate = this.vibratoRateEnvelope.nextValue(sampleTime);
				 int depth = this.vibratoDepthEnvelope.nextValue(sampleTime);
				 int vibrato = applyWaveform(vibratoPhase, depth, this.vibratoRateEnvelope.waveform);
				 // Vibrato adds half of the waveform value to the pitch envelope's output.
				 pitch = pitch + (vibrato >> 1);
				 // currRate acts as a 16-bit fraction of the start-to-end range; a currRate of
				 // 32768 adds half of vibratoStepRange to the base step.
				 vibratoPhase += (currRate * vibratoStepRange >> 16) + vibratoStepBase;
			 }
			 
			 if (this.tremoloRateEnvelope != null) {
				 int currRate = this.tremoloRateEnvelope.nextValue(sampleTime);
				 int depth = this.tremoloDepthEnvelope.nextValue(sampleTime);
				 int tremolo = applyWaveform(tremoloPhase, depth, this.tremoloRateEnvelope.waveform) >> 1;
				 // Scales volume by (32768 + tremolo) / 32768 in 64-bit arithmetic so the product
				 // cannot overflow an int; a tremolo of 16384 raises volume by half.
				 volume = (int) ((long) volume * (32768 + tremolo) >> 15);
				 tremoloPhase += (currRate * tremoloStepRange >> 16) + tremoloStepBase;
			 }
			 
			 for (int voiceNum = 0; voiceNum < 5; voiceNum++) {
				 if (voiceVolumes[voiceNum] != 0) {
					 int voiceStart = voiceOffsetScratch[voiceNum] + sample;
					 // Samples that a voice's delay pushes past sampleTime are dropped, and that
					 // voice's phase stops advancing.
					 if (voiceStart < sampleTime) {
						 // Voices add into the cleared buffer; amplitude is the envelope volume
						 // times the voice's Q14 scale, shifted down 15.
						 outputBuffer[voiceStart] += applyWaveform(this.voicePhases[voiceNum], volume * this.voiceAmpScale[voiceNum] >> 15, this.pitchEnvelope.waveform);
						 voicePhases[voiceNum] += (pitch * voicePhaseStepScratch[voiceNum] >> 16) + voicePhaseStep[voiceNum];
					 }
				 }
			 }
		}
		
		if(gateOffEnvelope != null) {
			this.gateOffEnvelope.reset();
			this.gateOnEnvelope.reset();
	         int squarePos = 0;
	         // Starting in the muting phase zeroes the output from sample 0 until the first
	         // toggle.
	         int squarePhase = 1;
	         
	         for (int currSample = 0; currSample < sampleTime; currSample++) {
	        	 int nextSquareLimit = this.gateOffEnvelope.nextValue(sampleTime);
	        	 int nextSquareThreshold = this.gateOnEnvelope.nextValue(sampleTime);
	        	 int threshold;
	        	 if(squarePhase != 0) {
	        		 // Interpolates over the gate-off envelope's start-to-end range by a value out
	        		 // of 256: the gate-off value in the muting phase, the gate-on value in the
	        		 // open phase.
	        		 threshold = this.gateOffEnvelope.start
	        				 + ((this.gateOffEnvelope.end - this.gateOffEnvelope.start) * nextSquareLimit >> 8);
	        	 }
	        	 else {
	        		 threshold = this.gateOffEnvelope.start
	        				 + ((this.gateOffEnvelope.end - this.gateOffEnvelope.start) * nextSquareThreshold >> 8);
	        	 }
	        	 // Position gains 256 per sample, so a threshold of 2560 toggles the phase every
	        	 // 10 samples.
	        	 squarePos += 256;
	             if(squarePos >= threshold) {
	            	 squarePos = 0;
	            	 squarePhase = squarePhase != 0 ? 0 : 1;
	             }
	             if(squarePhase != 0) {
	            	 outputBuffer[currSample] = 0;
	             }
	         }
		}
		
		if(echoDelay > 0 && this.echoVolume > 0) {
			int sampleOffset = (int) (echoDelay * samplesPerMs);
			for(int currSample = sampleOffset; currSample < sampleTime; currSample++) {
				// Runs ascending and in place, so echoes are echoed again: at volume 50 a sample
				// comes back after one offset at half strength and after two at a quarter.
				outputBuffer[currSample] += outputBuffer[currSample - sampleOffset] * this.echoVolume / 100;
			}
		}
		
		// Filters only when either band count is positive.
		if(this.filterBank.bandCounts[0] > 0 || this.filterBank.bandCounts[1] > 0) {
			this.filterEnvelope.reset();
			int filterTime = this.filterEnvelope.nextValue(1 + sampleTime);
			// Passes the envelope value as a fraction of 65536; the two results serve as the
			// feed-forward and feedback tap counts.
			int filterBand1 = this.filterBank.computeCoefficients(0, filterTime / 65536.0F);
			int filterBand2 = this.filterBank.computeCoefficients(1, filterTime / 65536.0F);
	         // Filtering is skipped when the buffer is shorter than both tap counts together.
	         if (sampleTime >= filterBand1 + filterBand2) {
	             int currSample = 0;
	             int limitSample = filterBand2;
	             if (limitSample > sampleTime - filterBand1) {
	                 limitSample = sampleTime - filterBand1;
	             }
	             while (currSample < limitSample) {
	                 // Works in place: input is read filterBand1 samples ahead, where it is not
	                 // yet overwritten, so output moves earlier by that many samples; feedback
	                 // reads outputs already written behind currSample.
	                 int correlation = (int) (((long) (this.outputBuffer[currSample + filterBand1])
	                         * IirEqualizer.fixedGain) >> 16);
	                 for (int coProduct = 0; coProduct < filterBand1; coProduct++) {
	                     correlation += (int) ((((long) outputBuffer[currSample + filterBand1 - 1 - coProduct])
	                             * IirEqualizer.fixedCoefs[0][coProduct]) >> 16);
	                 }
	                 // At the start only currSample earlier outputs exist, so feedback uses at
	                 // most that many taps.
	                 for (int corProduct = 0; corProduct < currSample; corProduct++) {
	                     correlation -= (int) ((((long) outputBuffer[currSample - 1 - corProduct])
	                             * IirEqualizer.fixedCoefs[1][corProduct]) >> 16);
	                 }
	                 this.outputBuffer[currSample] = correlation;
	                 filterTime = this.filterEnvelope.nextValue(1 + sampleTime);
	                 currSample++;
	             }
	          	// Coefficients are recomputed from the filter envelope at each 128-sample
	          	// boundary.
	          	int limitSampleNext = 128;
	             while (true) {
	                 if (limitSampleNext > sampleTime - filterBand1) {
	                     limitSampleNext = sampleTime - filterBand1;
	                 }
	                 while (currSample < limitSampleNext) {
	                     int correlation = (int) (((long) (this.outputBuffer[currSample + filterBand1])
	                             * IirEqualizer.fixedGain) >> 16);
	                     for (int coProduct = 0; coProduct < filterBand1; coProduct++) {
	                         correlation += (int) ((((long) outputBuffer[currSample + filterBand1 - 1 - coProduct])
	                                 * IirEqualizer.fixedCoefs[0][coProduct]) >> 16);
	                     }
	                     for (int corProduct = 0; corProduct < filterBand2; corProduct++) {
	                         correlation -= (int) ((((long) outputBuffer[currSample - 1 - corProduct])
	                                 * IirEqualizer.fixedCoefs[1][corProduct]) >> 16);
	                     }
	                     this.outputBuffer[currSample] = correlation;
	                     filterTime = this.filterEnvelope.nextValue(1 + sampleTime);
	                     currSample++;
	                 }
	                 if (currSample >= sampleTime - filterBand1) {
	                     break;
	                 }
	                 filterBand1 = filterBank.computeCoefficients(0, filterTime / 65536.0F);
	                 filterBand2 = filterBank.computeCoefficients(1, filterTime / 65536.0F);
	                 limitSampleNext += 128;
	             }
	             while (currSample < sampleTime) {
	                 int correlation = 0;
	                 // In the tail, taps that would read past sampleTime are skipped and the gain
	                 // term is dropped.
	                 for (int corProduct = currSample + filterBand1 - sampleTime; corProduct < filterBand1; corProduct++) {
	                     correlation += (int) ((((long) outputBuffer[currSample + filterBand1 - 1 - corProduct])
	                             * IirEqualizer.fixedCoefs[0][corProduct]) >> 16);
	                 }
	                 for (int corProduct = 0; corProduct < filterBand2; corProduct++) {
	                     correlation -= (int) ((((long) outputBuffer[currSample - 1 - corProduct])
	                             * IirEqualizer.fixedCoefs[1][corProduct]) >> 16);
	                 }
	                 outputBuffer[currSample] = correlation;
	                 // Keeps the envelope advancing, though its value is not used here.
	                 this.filterEnvelope.nextValue(1 + sampleTime);
	                 currSample++;
	             }
	         }
		}
		
		
		 // Clamps to the signed 16-bit range after all mixing, echo and filtering.
		 for(int currSample = 0; currSample < sampleTime; currSample++) {
			 if(this.outputBuffer[currSample] < -32768) {
				 this.outputBuffer[currSample] = -32768;
			 }
			 
			 if(this.outputBuffer[currSample] > 32767) {
				 this.outputBuffer[currSample] = 32767;
			 }
		 }
	     return this.outputBuffer;
		
	}
	
	/**
	 * Maps a phase to a sample of amplitude amp; the phase is masked to 15 bits, so an int
	 * overflow of a growing phase only wraps the cycle.
	 */
	private final int applyWaveform(int phase, int amp, int waveform) {
		if (waveform == 1) {
			 // Square: plus amp for the first half of each 32768-unit cycle, minus amp for the
			 // second.
			 if ((phase & 32767) < 16384) {
				 return amp;
			 } else {
				 return -amp;
			 }
		 } else if (waveform == 2) {
			 return sineTable[phase & 32767] * amp >> 14;
		 } else if(waveform == 3) {
			 // Sawtooth: phase 0 gives -amp, 16384 gives 0, and 32767 comes close to amp.
			 return ((phase & 32767) * amp >> 14) - amp;
		 } else if(waveform == 4) {
			 // Noise holds each -1 or 1 value for 2607 phase units, about 12.6 values per cycle.
			 return amp * SoundGenerator.noiseTable[(phase / 2607) & 32767];
		 } else {
			 // Any other waveform code yields silence.
			 return 0;
		 }
	}
}
