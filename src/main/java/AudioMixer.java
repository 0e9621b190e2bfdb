/**
 * Holds an owner with an id, a variant and a level narrowed to short and bytes, plus a set of
 * static routines. drawCircleSpans paints a ring into RenderTarget.rows by stepping an outer and
 * an inner midpoint circle together, with CircleCache.spans keeping the hole's half-widths between
 * rows. processSoundQueue ages, loads, positions and starts each queued sound, and compacts the
 * queue as sounds end. It then either applies a pending music change or sends one track request.
 * clearTables drops the references to two static arrays.
 */
final class AudioMixer {
	/**
	 * Context prefixes for wrapped exceptions, each decoded once at class load by stringToChars
	 * and then xorDecode.
	 */
	private static final String[] errorContexts = {xorDecode(stringToChars("")), xorDecode(stringToChars("")),
			xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
			xorDecode(stringToChars(""))};
	Owner owner;
	byte levelByte;
	byte variantByte;
	short idShort;
	static int[] scratchPair = new int[2];
	/**
	 * Incremented on every processSoundQueue call; callCount below does the same for
	 * drawCircleSpans.
	 */
	static int tickCounter;
	static int callCount;
	static boolean[][] lookupTable = new boolean[][] {{false, false, false, false}, {false, false, false, false},
			{false, false, true, false}, {false, false, true, false}, {false, false, true, false},
			{false, false, true, false}, {true, false, true, false}, {true, false, false, true},
			{true, false, false, true}, {false, false, false, false}, {false, false, false, false},
			{false, false, false, false}, {false, false, false, false}};
	static boolean enabled = false;

	/**
	 * Only a single-character string is altered: its one character has bit 5 flipped (XOR 32)
	 * before xorDecode runs; longer or empty strings pass through unchanged.
	 */
	private static char[] stringToChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			char first = chars[0];
			first = (char) (first ^ 32);
			chars[0] = first;
		}

		return chars;
	}

	AudioMixer(Owner owner, int id, int variant, int level) {
		try {
			// Narrowing casts keep only the low bits, so an id of 70000 is stored as 4464 and a
			// level of 300 as 44.
			this.variantByte = (byte) variant;
			this.idShort = (short) id;
			this.levelByte = (byte) level;
			this.owner = owner;
		} catch (RuntimeException e) {
			try {
				// The context picks one of two prefixes depending on whether owner is null, then
				// appends the three numbers.
				throw ErrorWrapper.wrap(e,
						new StringBuffer(errorContexts[1]).append(owner != null ? errorContexts[2] : errorContexts[0])
								.append(',').append(id).append(',').append(variant).append(',').append(level)
								.append(')').toString());
			} catch (RuntimeException wrapped) {
				throw wrapped;
			}
		}
	}

	// Draws a filled ring row by row: the outer colour between the two radii, the inner colour inside.
	static final void drawCircleSpans(int centerX, int radius, int outerColor, int centerY, int innerColor,
			int thickness, int innerErrorStart) {
		try {
			SpanTable.ensure(radius, false);
			++callCount;
			int dy = 0;
			// A thickness larger than the radius gives a negative inner radius, which is clamped
			// to 0 so no hole is drawn.
			int innerRadius = -thickness + radius;
			if (~innerRadius > -1) {
				innerRadius = 0;
			}

			// Two midpoint-circle states start at x = r with error -r; each step adds an odd
			// number that grows by 2. innerErrorStart seeds the inner step, and a value of -1
			// makes it step like the outer one.
			int outerX = radius;
			int outerError = -radius;
			int innerX = innerRadius;
			int innerError = -innerRadius;
			int outerStep = -1;
			int innerStep = innerErrorStart;
			// The centre row is drawn once before the loop as outer, hole and outer spans; with
			// radius 3 and thickness 1 that is cx-3..cx-2, cx-2..cx+2 and cx+2..cx+3.
			int[] centerRow = RenderTarget.rows[centerY];
			int midLeft = -innerRadius + centerX;
			Scanline.fill(midLeft, true, centerRow, outerColor, centerX + -radius);
			int midRight = centerX - -innerRadius;
			Scanline.fill(midRight, true, centerRow, innerColor, midLeft);
			Scanline.fill(radius + centerX, true, centerRow, outerColor, midRight);

			// Walks one octant, and each row found is mirrored above and below the centre.
			while (outerX > dy) {
				outerStep += 2;
				innerStep += 2;
				outerError += outerStep;
				innerError += innerStep;
				// Requires innerX >= 1. It records in spans[innerX] the dy at which the inner x
				// stepped in. Java uses only the low five bits of a shift count, so this shifts by
				// 1 and subtracts 2*innerX.
				if (innerError >= 0 && ~innerX <= -2) {
					CircleCache.spans[innerX] = dy;
					--innerX;
					innerError -= innerX << -741653311;
				}

				++dy;
				if (outerError >= 0) {
					--outerX;
					// The shift count again reduces to 1.
					outerError -= outerX << 2068850497;
					// When outerX steps in, the row at distance outerX takes the horizontal extent
					// dy; if that row lies inside the inner radius, its hole width is read back
					// from spans[outerX].
					if (innerRadius > outerX) {
						int[] lowerRow = RenderTarget.rows[outerX + centerY];
						int[] upperRow = RenderTarget.rows[centerY + -outerX];
						int holeHalf = CircleCache.spans[outerX];
						int spanRight = dy + centerX;
						int spanLeft = -dy + centerX;
						int holeRight = holeHalf + centerX;
						int holeLeft = -holeHalf + centerX;
						Scanline.fill(holeLeft, true, lowerRow, outerColor, spanLeft);
						Scanline.fill(holeRight, true, lowerRow, innerColor, holeLeft);
						Scanline.fill(spanRight, true, lowerRow, outerColor, holeRight);
						Scanline.fill(holeLeft, true, upperRow, outerColor, spanLeft);
						Scanline.fill(holeRight, true, upperRow, innerColor, holeLeft);
						Scanline.fill(spanRight, true, upperRow, outerColor, holeRight);
					} else {
						int[] lowerRow = RenderTarget.rows[outerX + centerY];
						int[] upperRow = RenderTarget.rows[-outerX + centerY];
						int spanRight = centerX + dy;
						int spanLeft = centerX + -dy;
						Scanline.fill(spanRight, true, lowerRow, outerColor, spanLeft);
						Scanline.fill(spanRight, true, upperRow, outerColor, spanLeft);
					}
				}

				int[] lowerRow = RenderTarget.rows[centerY - -dy];
				int[] upperRow = RenderTarget.rows[-dy + centerY];
				int spanRight = centerX + outerX;
				int spanLeft = centerX + -outerX;
				// Once dy reaches the inner radius the row has no hole and gets one solid outer
				// span.
				if (~dy <= ~innerRadius) {
					Scanline.fill(spanRight, true, lowerRow, outerColor, spanLeft);
					Scanline.fill(spanRight, true, upperRow, outerColor, spanLeft);
					continue;
				}

				// While innerX is still at least dy it is the hole's half-width. After it drops
				// below dy, the width for this row is the value stored earlier in spans[dy].
				int holeHalf = innerX < dy ? CircleCache.spans[dy] : innerX;
				int holeRight = centerX - -holeHalf;
				int holeLeft = -holeHalf + centerX;
				Scanline.fill(holeLeft, true, lowerRow, outerColor, spanLeft);
				Scanline.fill(holeRight, true, lowerRow, innerColor, holeLeft);
				Scanline.fill(spanRight, true, lowerRow, outerColor, holeRight);
				Scanline.fill(holeLeft, true, upperRow, outerColor, spanLeft);
				Scanline.fill(holeRight, true, upperRow, innerColor, holeLeft);
				Scanline.fill(spanRight, true, upperRow, outerColor, holeRight);
			}

			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e,
							new StringBuffer(errorContexts[3]).append(centerX).append(',').append(radius).append(',')
									.append(outerColor).append(',').append(centerY).append(',').append(innerColor)
									.append(',').append(thickness).append(',').append(innerErrorStart).append(')')
									.toString());
		}
	}

	// Starts or drops queued sounds, then handles a pending music change or track request.
	static final void processSoundQueue(byte check) {
		// Read once; a nonzero value makes several branches below fall through instead of breaking
		// out.
		int controlFlag = client.controlFlag;

		try {
			++tickCounter;
			// Throws ArithmeticException when (check + 54) / 49 is zero, that is for check from
			// -102 to -6, and the catch below wraps it.
			int quotient = -75 / ((check - -54) / 49);
			int index = 0;
			int checkBounds;
			if (controlFlag != 0) {
				checkBounds = 0;
			} else {
				checkBounds = 1;
			}

			// With checkBounds set the loop tests index against SoundQueue.size; past the end it
			// leaves for the music handling, which always returns.
			while (true) {
				if (checkBounds != 0) {
					if (SoundQueue.size > index) {
						checkBounds = 0;
						continue;
					}

					// A pending change takes priority: the flag and the cached track are cleared
					// and the method returns, so no track request goes out on the same call.
					if (MusicFlags.changePending && !MusicPlayer.isBusy(false)) {
						if (Settings.current.musicVolume.getValue(false) != 0 && MusicQueue.nextTrack != -1) {
							if (MusicCache.current == null) {
								MusicLoader.play(0, -1, Settings.current.musicVolume.getValue(false),
										MusicArchive.index, MusicQueue.nextTrack, false);
								if (controlFlag != 0) {
									MusicSwitcher.switchTo(MusicCache.current, MusicArchive.index, (byte) 53, 0,
											Settings.current.musicVolume.getValue(false), false, MusicQueue.nextTrack);
								}
							} else {
								MusicSwitcher.switchTo(MusicCache.current, MusicArchive.index, (byte) 53, 0,
										Settings.current.musicVolume.getValue(false), false, MusicQueue.nextTrack);
							}
						}

						MusicFlags.changePending = false;
						MusicCache.current = null;
						return;
					}

					if (Settings.current.musicVolume.getValue(false) == 0) {
						return;
					}

					if (~MusicQueue.nextTrack == 0 || MusicPlayer.isBusy(false)) {
						return;
					}

					// nextTrack is reset to -1 afterwards, so each track is requested only once.
					++PacketStats.trackRequests;
					ClipboardHelper request = PacketFactory.create(-32768, Network.connection.outCipher,
							PacketTypes.trackRequest);
					request.buffer.writeInt(MusicQueue.nextTrack, -2564);
					Network.connection.send((byte) 101, request);
					MusicQueue.nextTrack = -1;
					return;
				}

				QueuedSound sound = SoundSlots.sounds[index];
				int finished = 0;
				next: {
					done: {
						// A sound that already has a channel is kept while it plays and marked
						// finished once it stops.
						if (sound.channel != null) {
							if (sound.channel.isPlaying(-1)) {
								break done;
							}

							finished = 1;
							if (controlFlag == 0) {
								break done;
							}
						}

						// delay counts down on each call; synthesized sounds may fall to -1500 and
						// others to -10 before being dropped unplayed.
						--sound.delay;
						int delay = sound.delay;
						int minDelay = sound.isSynthesized(-4) ? -1500 : -10;
						if (delay < minDelay) {
							finished = 1;
							break done;
						}

						boolean checkSynth = true;
						// Type 1 sounds load their track once, and its normalised offset is added
						// to the delay.
						if (~sound.type == -2 && sound.track == null) {
							sound.track = SoundSequence.load(Archives.tracks, sound.soundId, 0);
							if (sound.track == null && controlFlag == 0) {
								break next;
							}

							sound.delay += sound.track.normalizeOffsets();
							checkSynth = controlFlag != 0;
						}

						if (checkSynth && sound.isSynthesized(-4) && (sound.synth == null || sound.samples == null)) {
							if (sound.synth == null) {
								sound.synth = VorbisDecoder.loadSingle(SynthIndex.archive, sound.soundId);
							}

							if (sound.synth == null) {
								break next;
							}

							// Decoded samples are kept on the sound so later calls reuse them.
							if (sound.samples == null) {
								sound.samples = sound.synth.decodeToPcm(new int[] {22050});
								if (sound.samples == null && controlFlag == 0) {
									break next;
								}
							}
						}

						if (sound.delay >= 0) {
							break done;
						}

						int pan = 8192;
						int volume;
						computed: {
							// A nonzero position is unpacked as plane in bits 24-25, x in bits
							// 16-23, z in bits 8-15 and range in bits 0-7, with x, z and range
							// scaled by 512 (shift counts reduce to 24, 9, 16 and 8).
							if (~sound.position != -1) {
								// On another plane the volume is 0, so the sound stays queued and
								// keeps ageing.
								if (~(3 & sound.position >> -985035784) != ~Players.local.plane) {
									volume = 0;
									if (controlFlag == 0) {
										break computed;
									}
								}

								int range = sound.position << -492106231 & 0x1fe00;
								int base = Players.local.getSize(0) << 2062044072;
								int dx = base + (((sound.position & 0xff295b) >> 977141552 << 366683913)
										+ (256 + -Players.local.posX));
								int dz = base + (((0xff & sound.position >> 139980872) << -703338039)
										+ (256 - Players.local.posY));
								int distance = -512 + (Math.abs(dx) - -Math.abs(dz));
								// Out of range, the delay is set to -99999 so the next call's
								// minimum-delay check drops it.
								if (range < distance) {
									sound.delay = -99999;
									if (controlFlag == 0) {
										break next;
									}
								}

								if (distance < 0) {
									distance = 0;
								}

								// Volume falls linearly with distance: with a setting of 128,
								// sound volume 255, range 5120 and distance 2560 this gives 16320,
								// and the shift by 2 leaves 4080.
								volume = Settings.current.areaSoundVolume.getValue(false) * (range + -distance)
										* sound.volume / range >> -1623636062;
								if (sound.source != null && sound.source instanceof SoundEmitter) {
									SoundEmitter emitter = (SoundEmitter) sound.source;
									short x = emitter.x;
									short y = emitter.y;
								}

								if (~dx == -1 && ~dz == -1) {
									break computed;
								}

								// The factor maps a full turn of atan2 onto 16384 units; after yaw
								// is subtracted, the mask keeps 0..16383, and angles above 8192
								// are folded back.
								int angle = -4096
										+ (-CameraYaw.current - (int) (2607.5945876176133 * Math.atan2(dx, dz))) & 0x3fff;
								if (angle > 8192) {
									angle = 16384 + -angle;
								}

								int spread;
								// Spread is 8192 at distance 0 or less, 8192 + 2*distance below
								// 4096, and 16384 beyond that.
								chosen: {
									if (~distance >= -1) {
										spread = 8192;
										if (controlFlag == 0) {
											break chosen;
										}
									}

									if (~distance > -4097) {
										spread = distance * 8192 / 4096 + 8192;
										if (controlFlag == 0) {
											break chosen;
										}
									}

									spread = 16384;
								}

								// At distance 0 pan is 4096 + angle, within 4096..12288; far away
								// it is 2*angle, within 0..16384.
								pan = (-spread + 16384 >> 116586785) + angle * spread / 8192;
								if (controlFlag == 0) {
									break computed;
								}
							}

							// Non-positional sounds use the voice setting for type 3 and the sound
							// setting otherwise, divided by 4.
							volume = sound.volume * (sound.type == 3 ? Settings.current.voiceVolume.getValue(false)
									: Settings.current.soundVolume.getValue(false)) >> -693205950;
						}

						// Only a positive volume starts a channel; otherwise the sound stays
						// queued and ages.
						if (~volume < -1) {
							ByteSegment data = null;
							if (~sound.type == -2) {
								data = sound.track.createSampleBuffer().resample(Resampler.instance);
							} else if (sound.isSynthesized(-4)) {
								data = sound.samples;
							}

							SoundChannel channel = sound.channel = SoundChannel.create(data, sound.rate, volume, pan);
							// One less than repeats, so a value of 1 plays the sound once.
							channel.setLoopCount(-1 + sound.repeats);
							AudioOutput.mixer.add(channel);
							if (controlFlag != 0) {
								finished = 1;
							}
						}
					}

					// Removing a slot shifts every later slot left by one, then index is
					// decremented so the same slot is examined again.
					if (finished != 0) {
						--SoundQueue.size;
						int slot = index;
						int checkEnd;
						if (controlFlag == 0) {
							checkEnd = 1;
						} else {
							checkEnd = 0;
						}

						while (true) {
							if (checkEnd != 0) {
								if (slot < SoundQueue.size) {
									checkEnd = 0;
									continue;
								}

								if (controlFlag == 0) {
									--index;
									break next;
								}
							} else {
								SoundSlots.sounds[slot] = SoundSlots.sounds[1 + slot];
							}

							++slot;
							checkEnd = 1;
						}
					}
				}

				++index;
				checkBounds = 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer(errorContexts[4]).append(check).append(')').toString());
		}
	}

	public static void clearTables(boolean check) {
		try {
			scratchPair = null;
			lookupTable = null;
			if (!check) {
				lookupTable = null;
			}
		} catch (RuntimeException e) {
			try {
				throw ErrorWrapper.wrap(e,
						new StringBuffer(errorContexts[5]).append(check).append(')').toString());
			} catch (RuntimeException wrapped) {
				throw wrapped;
			}
		}
	}

	/**
	 * Each character is XORed with a key chosen by its index mod 5, and the result is interned.
	 */
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 32;
				break;
			}

			chars[i] = (char) (c ^ key);
		}

		return new String(chars).intern();
	}
}
