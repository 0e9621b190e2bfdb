/**
 * Rebuilds a standard MIDI file from a packed form that keeps each kind of event value in its own
 * byte stream, then scans that MIDI to find which notes each program plays. load fetches the
 * packed bytes from an Archive and hands them to the private constructor. The constructor first
 * counts events to size the output exactly, then writes the MThd and MTrk chunks into data.
 * decodeTrack later reads data through a PatternDecoder, takes events from all tracks in tick
 * order, and fills cache with one Instrument per bank-and-program key whose flags mark each note
 * struck. clearCache drops that result so the next decodeTrack call rebuilds it.
 */
final class MusicTrack extends ImageBuffer {
    /**
     * MIDI file bytes written by the constructor; the array is allocated at exactly dataSize.
     */
    byte[] data;
    /**
     * Null until decodeTrack runs; keys are the combined bank-plus-program values built in
     * decodeTrack.
     */
    CanvasBindingCache cache;

    static final MusicTrack load(Archive source, int index, int group) {
        // Returns null when the archive yields no bytes. Note that group is passed before index.
        byte[] bs = source.getFile(26225, group, index);
        if (bs == null) {
            return null;
        }
        return new MusicTrack(new Buffer(bs));
    }

    /**
     * decodeTrack returns at once while cache is set, so clearing it is what makes the next call
     * scan data again.
     */
    final void clearCache() {
        cache = null;
    }

    // Walks all tracks in time order and records which notes each program plays.
    final void decodeTrack() {
        if (cache != null) {
            return;
        }
        cache = new CanvasBindingCache(16);
        // banks keep the bank MSB in bits 14-20 and the LSB in bits 7-13, so adding a 7-bit
        // program number gives one key per bank and program. Channel 9 starts at program 128 with
        // bank 128, so its programs stay apart from bank 0 programs 0-127.
        int[] banks = new int[16];
        int[] programs = new int[16];
        programs[9] = 128;
        banks[9] = 128;
        PatternDecoder decoder = new PatternDecoder(data);
        int trackCount = decoder.size();
        // Primes every track: reads its first delta so trackTicks holds each track's first event
        // time, and saves the position to resume from.
        for (int i = 0; i < trackCount; i++) {
            decoder.seekTo(i);
            decoder.accumulateDelta(i);
            decoder.savePosition(i);
        }
        while (true) {
            // Takes the track with the smallest pending tick, and the inner loop drains all of its
            // events at that tick before another track is chosen.
            int slot = decoder.findMinIndex();
            int time = decoder.trackTicks[slot];
            while (decoder.trackTicks[slot] == time) {
                decoder.seekTo(slot);
                // The result carries the status in the low byte, the first data byte in bits 8-15
                // and the second in bits 16-23; the value 1 marks the end of this track.
                int event = decoder.decode(slot);
                if (event == 1) {
                    decoder.resetPosition();
                    decoder.savePosition(slot);
                    // The scan ends only once the decoder reports every track finished; otherwise
                    // the outer loop picks the next track.
                    if (decoder.isFinished()) {
                        return;
                    }
                    break;
                }
                int status = event & 0xf0;
                if (status == 176) {
                    int channel = event & 0xf;
                    int controller = event >> 8 & 0x7f;
                    int amount = event >> 16 & 0x7f;
                    if (controller == 0) {
                        // Example: controller 0 with amount 1 on channel 2 makes banks[2] 16384,
                        // so a later program change 5 sets programs[2] to 16389.
                        banks[channel] = (banks[channel] & ~0x1fc000) + (amount << 14);
                    }
                    if (controller == 32) {
                        banks[channel] = (banks[channel] & ~0x3f80) + (amount << 7);
                    }
                }
                if (status == 192) {
                    int channel = event & 0xf;
                    programs[channel] = banks[channel] + (event >> 8 & 0x7f);
                }
                if (status == 144) {
                    int channel = event & 0xf;
                    int note = event >> 8 & 0x7f;
                    // A note-on with zero velocity is skipped, since MIDI uses it as a note-off.
                    if ((event >> 16 & 0x7f) > 0) {
                        int program = programs[channel];
                        Instrument instrument = (Instrument) cache.get(program, (byte) -45);
                        if (instrument == null) {
                            instrument = new Instrument(new byte[128]);
                            cache.put(instrument, program, (byte) 93);
                        }
                        instrument.flags[note] = 1;
                    }
                }
                // Reads the next delta onto this track's tick and saves the position, so the inner
                // loop either continues at the same tick or ends.
                decoder.accumulateDelta(slot);
                decoder.savePosition(slot);
            }
        }
    }

    private MusicTrack(Buffer reader) {
        // The last three bytes hold the track count (one byte) and the tick division (two bytes);
        // both are read before rewinding to byte 0.
        reader.position = reader.buffer.length - 3;
        int trackCount = reader.readUnsignedByte(121);
        int division = reader.readUnsignedShort(-1978450544);
        // 14 bytes for the MThd chunk, plus 10 per track: 8 for the MTrk id and length, and 2 for
        // the end-of-track type and length bytes.
        int headerSize = 14 + trackCount * 10;
        reader.position = 0;
        int tempoCount = 0;
        int controllerCount = 0;
        int noteOnCount = 0;
        int noteOffCount = 0;
        int pitchBendCount = 0;
        int channelPressureCount = 0;
        int keyPressureCount = 0;
        int programCount = 0;
        // First pass over the command stream at byte 0: one byte per event, low nibble giving the
        // kind, 7 ending a track and 23 meaning tempo. A status byte is counted whenever the
        // command differs from the previous low nibble, the same test the writing pass uses.
        for (int t = 0; t < trackCount; t++) {
            int previous = -1;
            while (true) {
                int cmd = reader.readUnsignedByte(123);
                if (cmd != previous) {
                    headerSize++;
                }
                previous = cmd & 0xf;
                if (cmd == 7) {
                    break;
                }
                if (cmd == 23) {
                    tempoCount++;
                } else if (previous == 0) {
                    noteOnCount++;
                } else if (previous == 1) {
                    noteOffCount++;
                } else if (previous == 2) {
                    controllerCount++;
                } else if (previous == 3) {
                    pitchBendCount++;
                } else if (previous == 4) {
                    channelPressureCount++;
                } else if (previous == 5) {
                    keyPressureCount++;
                } else if (previous == 6) {
                    programCount++;
                } else {
                    throw new RuntimeException();
                }
            }
        }
        // Adds data bytes per kind: 5 per tempo (type, length and three value bytes), 2 for note
        // on and off, controller, pitch bend and key pressure, and 1 for channel pressure and
        // program. Example: one track with one note-on then the end gives headerSize 14+10+2 = 26
        // and headerEnd 28.
        int headerEnd = headerSize + 5 * tempoCount + 2 * (noteOnCount + noteOffCount + controllerCount + pitchBendCount + keyPressureCount) + (channelPressureCount + programCount);
        // Delta-time varints follow the command stream, one per event including each track's end
        // marker, which is why trackCount is part of totalCount.
        int bodyStart = reader.position;
        int totalCount = trackCount + tempoCount + controllerCount + noteOnCount + noteOffCount + pitchBendCount + channelPressureCount + keyPressureCount + programCount;
        for (int k = 0; k < totalCount; k++) {
            reader.readVarInt(false);
        }
        // Counts each rewritten delta at the byte length it had in the packed input.
        int dataSize = headerEnd + (reader.position - bodyStart);
        // The controller-number stream follows the deltas, one byte per controller event, coded as
        // a difference mod 128; for example a previous number 7 plus byte 3 gives 10, counted as
        // pan.
        int ptrController = reader.position;
        int modulationCount = 0;
        int modulationLsbCount = 0;
        int volumeCount = 0;
        int volumeLsbCount = 0;
        int panCount = 0;
        int panLsbCount = 0;
        int nrpnMsbCount = 0;
        int nrpnLsbCount = 0;
        int rpnMsbCount = 0;
        int rpnLsbCount = 0;
        int switchCount = 0;
        int otherControllerCount = 0;
        int controller = 0;
        for (int k = 0; k < controllerCount; k++) {
            controller = controller + reader.readUnsignedByte(100) & 0x7f;
            if (controller == 0 || controller == 32) {
                // bank select values share the program change stream
                programCount++;
            } else if (controller == 1) {
                modulationCount++;
            } else if (controller == 33) {
                modulationLsbCount++;
            } else if (controller == 7) {
                volumeCount++;
            } else if (controller == 39) {
                volumeLsbCount++;
            } else if (controller == 10) {
                panCount++;
            } else if (controller == 42) {
                panLsbCount++;
            } else if (controller == 99) {
                nrpnMsbCount++;
            } else if (controller == 98) {
                nrpnLsbCount++;
            } else if (controller == 101) {
                rpnMsbCount++;
            } else if (controller == 100) {
                rpnLsbCount++;
            } else if (controller == 64 || controller == 65 || controller == 120 || controller == 121 || controller == 123) {
                switchCount++;
            } else {
                otherControllerCount++;
            }
        }
        // The value streams lie back to back in this order. Only their start offsets are kept
        // here; the writing pass reads each stream through its own pointer, so this order defines
        // the layout.
        int ptrSwitch = reader.position;
        reader.position += switchCount;
        int ptrKeyPressure = reader.position;
        reader.position += keyPressureCount;
        int ptrChannelPressure = reader.position;
        reader.position += channelPressureCount;
        int ptrPitchHi = reader.position;
        reader.position += pitchBendCount;
        int ptrModulation = reader.position;
        reader.position += modulationCount;
        int ptrVolume = reader.position;
        reader.position += volumeCount;
        int ptrPan = reader.position;
        reader.position += panCount;
        int ptrKey = reader.position;
        // One key stream serves note-on, note-off and key pressure, which share a single running
        // key value below.
        reader.position += noteOnCount + noteOffCount + keyPressureCount;
        int ptrNoteOnVelocity = reader.position;
        reader.position += noteOnCount;
        int ptrOtherController = reader.position;
        reader.position += otherControllerCount;
        int ptrNoteOffVelocity = reader.position;
        reader.position += noteOffCount;
        int ptrModulationLsb = reader.position;
        reader.position += modulationLsbCount;
        int ptrVolumeLsb = reader.position;
        reader.position += volumeLsbCount;
        int ptrPanLsb = reader.position;
        reader.position += panLsbCount;
        int ptrProgram = reader.position;
        reader.position += programCount;
        int ptrPitchLo = reader.position;
        reader.position += pitchBendCount;
        int ptrNrpnMsb = reader.position;
        reader.position += nrpnMsbCount;
        int ptrNrpnLsb = reader.position;
        reader.position += nrpnLsbCount;
        int ptrRpnMsb = reader.position;
        reader.position += rpnMsbCount;
        int ptrRpnLsb = reader.position;
        reader.position += rpnLsbCount;
        int ptrTempo = reader.position;
        // Each tempo takes three bytes.
        reader.position += tempoCount * 3;
        data = new byte[dataSize];
        Buffer writer = new Buffer(data);
        // "MThd" header chunk
        writer.writeInt(1297377380, -2564);
        writer.writeInt(6, -2564);
        // Format 1 when there are several tracks, otherwise format 0.
        int format = trackCount > 1 ? 1 : 0;
        writer.writeShort(911082152, format);
        writer.writeShort(911082152, trackCount);
        writer.writeShort(911082152, division);
        // Rewinds the reader to the delta stream; command bytes are read separately through pos,
        // starting from byte 0.
        reader.position = bodyStart;
        // Running values: the streams hold differences, and each sum is masked to 7 bits when
        // written.
        int key = 0;
        int noteOnVelocity = 0;
        int noteOffVelocity = 0;
        int pitch = 0;
        int channelPressure = 0;
        int keyPressure = 0;
        int ctrlNum = 0;
        // Controller values are summed per controller number, shared across all channels and
        // tracks.
        int[] controllerValues = new int[128];
        int channel = 0;
        int pos = 0;
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            int lastCmd = -1;
            // "MTrk" chunk; its length is filled in when the track ends
            writer.writeInt(1297379947, -2564);
            // Leaves room for the 4-byte chunk length, filled in by writeLength when the track
            // ends.
            writer.position += 4;
            int trackStart = writer.position;
            while (true) {
                writer.writeVarInt(-128, reader.readVarInt(false));
                int cmd = reader.buffer[pos++] & 0xff;
                // The full command is compared with the previous low nibble, so any command with
                // high bits set counts as changed; unchanged commands omit the status byte,
                // relying on MIDI running status.
                int changed = cmd == lastCmd ? 0 : 1;
                lastCmd = cmd & 0xf;
                if (cmd == 7) {
                    if (changed != 0) {
                        writer.writeByte(255, -22671);
                    }
                    writer.writeByte(47, -22671);
                    writer.writeByte(0, -22671);
                    // The length is measured from trackStart, so it covers only the event bytes
                    // after the length field.
                    writer.writeLength(writer.position - trackStart, -77);
                    break;
                } else if (cmd == 23) {
                    if (changed != 0) {
                        writer.writeByte(255, -22671);
                    }
                    writer.writeByte(81, -22671);
                    writer.writeByte(3, -22671);
                    writer.writeByte(reader.buffer[ptrTempo++], -22671);
                    writer.writeByte(reader.buffer[ptrTempo++], -22671);
                    writer.writeByte(reader.buffer[ptrTempo++], -22671);
                } else {
                    // The high nibble toggles channel bits; for example channel 0 and command 0x30
                    // make this a note-on on channel 3.
                    channel ^= cmd >> 4;
                    if (lastCmd == 0) {
                        if (changed != 0) {
                            writer.writeByte(144 + channel, -22671);
                        }
                        // Example: key 60 with a stream byte of -2 gives key 58, written as 58 &
                        // 0x7f.
                        key += reader.buffer[ptrKey++];
                        noteOnVelocity += reader.buffer[ptrNoteOnVelocity++];
                        writer.writeByte(key & 0x7f, -22671);
                        writer.writeByte(noteOnVelocity & 0x7f, -22671);
                    } else if (lastCmd == 1) {
                        if (changed != 0) {
                            writer.writeByte(128 + channel, -22671);
                        }
                        key += reader.buffer[ptrKey++];
                        noteOffVelocity += reader.buffer[ptrNoteOffVelocity++];
                        writer.writeByte(key & 0x7f, -22671);
                        writer.writeByte(noteOffVelocity & 0x7f, -22671);
                    } else if (lastCmd == 2) {
                        if (changed != 0) {
                            writer.writeByte(176 + channel, -22671);
                        }
                        // The same difference decoding as the counting pass, so each number
                        // selects the stream that pass sized for it.
                        ctrlNum = ctrlNum + reader.buffer[ptrController++] & 0x7f;
                        writer.writeByte(ctrlNum, -22671);
                        byte value;
                        if (ctrlNum == 0 || ctrlNum == 32) {
                            value = reader.buffer[ptrProgram++];
                        } else if (ctrlNum == 1) {
                            value = reader.buffer[ptrModulation++];
                        } else if (ctrlNum == 33) {
                            value = reader.buffer[ptrModulationLsb++];
                        } else if (ctrlNum == 7) {
                            value = reader.buffer[ptrVolume++];
                        } else if (ctrlNum == 39) {
                            value = reader.buffer[ptrVolumeLsb++];
                        } else if (ctrlNum == 10) {
                            value = reader.buffer[ptrPan++];
                        } else if (ctrlNum == 42) {
                            value = reader.buffer[ptrPanLsb++];
                        } else if (ctrlNum == 99) {
                            value = reader.buffer[ptrNrpnMsb++];
                        } else if (ctrlNum == 98) {
                            value = reader.buffer[ptrNrpnLsb++];
                        } else if (ctrlNum == 101) {
                            value = reader.buffer[ptrRpnMsb++];
                        } else if (ctrlNum == 100) {
                            value = reader.buffer[ptrRpnLsb++];
                        } else if (ctrlNum == 64 || ctrlNum == 65 || ctrlNum == 120 || ctrlNum == 121 || ctrlNum == 123) {
                            value = reader.buffer[ptrSwitch++];
                        } else {
                            value = reader.buffer[ptrOtherController++];
                        }
                        // Example: with controllerValues[7] at 100 and a value byte of 10, 110 is
                        // stored and written.
                        int sum = value + controllerValues[ctrlNum];
                        controllerValues[ctrlNum] = sum;
                        writer.writeByte(sum & 0x7f, -22671);
                    } else if (lastCmd == 3) {
                        if (changed != 0) {
                            writer.writeByte(224 + channel, -22671);
                        }
                        // Low bits come from one stream and high bits from another; for example
                        // pitch 0 with lo 0 and hi 64 gives 8192, written as 0 then 64.
                        pitch = pitch + reader.buffer[ptrPitchLo++] + (reader.buffer[ptrPitchHi++] << 7);
                        writer.writeByte(pitch & 0x7f, -22671);
                        writer.writeByte(pitch >> 7 & 0x7f, -22671);
                    } else if (lastCmd == 4) {
                        if (changed != 0) {
                            writer.writeByte(208 + channel, -22671);
                        }
                        channelPressure += reader.buffer[ptrChannelPressure++];
                        writer.writeByte(channelPressure & 0x7f, -22671);
                    } else if (lastCmd == 5) {
                        if (changed != 0) {
                            writer.writeByte(160 + channel, -22671);
                        }
                        key += reader.buffer[ptrKey++];
                        keyPressure += reader.buffer[ptrKeyPressure++];
                        writer.writeByte(key & 0x7f, -22671);
                        writer.writeByte(keyPressure & 0x7f, -22671);
                    } else if (lastCmd == 6) {
                        if (changed != 0) {
                            writer.writeByte(192 + channel, -22671);
                        }
                        // Program numbers are written as stored, not summed, and share their
                        // stream with bank-select values.
                        writer.writeByte(reader.buffer[ptrProgram++], -22671);
                    } else {
                        // Unknown kinds throw, as in the counting pass.
                        throw new RuntimeException();
                    }
                }
            }
        }
    }
}
