final class MusicTrack extends ImageBuffer {
    byte[] data;
    CanvasBindingCache cache;

    static final MusicTrack load(Archive source, int index, int group) {
        byte[] bs = source.getFile(26225, group, index);
        if (bs == null) {
            return null;
        }
        return new MusicTrack(new Buffer(bs));
    }

    final void clearCache() {
        cache = null;
    }

    // Walks all tracks in time order and records which notes each program plays.
    final void decodeTrack() {
        if (cache != null) {
            return;
        }
        cache = new CanvasBindingCache(16);
        int[] controls = new int[16];
        int[] programs = new int[16];
        // Channel 9 starts at bank offset 128, so its programs are keyed apart from 0..127. The
        // bank masks below never clear bit 7, so that offset stays in place.
        programs[9] = 128;
        controls[9] = 128;
        PatternDecoder decoder = new PatternDecoder(data);
        int trackCount = decoder.size();
        // Each track's first time value is primed before the merge begins.
        for (int i = 0; i < trackCount; i++) {
            decoder.seekTo(i);
            decoder.accumulateDelta(i);
            decoder.savePosition(i);
        }
        while (true) {
            int slot = decoder.findMinIndex();
            int value = decoder.values[slot];
            // All events that share the current time on this slot are handled before the next
            // minimum is chosen.
            while (decoder.values[slot] == value) {
                decoder.seekTo(slot);
                int event = decoder.decode(slot);
                // Event 1 ends a track. Decoding returns once every track has ended.
                if (event == 1) {
                    decoder.resetPosition();
                    decoder.savePosition(slot);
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
                        // Controller 0 sets bits 14-20 and controller 32 sets bits 7-13 of the
                        // bank. For example, MSB 1, LSB 0 and program 5 gives 16384 + 5 = 16389.
                        controls[channel] = (controls[channel] & ~0x1fc000) + (amount << 14);
                    }
                    if (controller == 32) {
                        controls[channel] = (controls[channel] & ~0x3f80) + (amount << 7);
                    }
                }
                if (status == 192) {
                    int channel = event & 0xf;
                    programs[channel] = controls[channel] + (event >> 8 & 0x7f);
                }
                if (status == 144) {
                    int channel = event & 0xf;
                    int note = event >> 8 & 0x7f;
                    // A note-on with velocity 0 acts as a note-off and marks nothing.
                    if ((event >> 16 & 0x7f) > 0) {
                        int program = programs[channel];
                        Instrument instrument = (Instrument) cache.get(program, (byte) -45);
                        if (instrument == null) {
                            instrument = new Instrument(new byte[128]);
                            cache.put(instrument, program, (byte) 93);
                        }
                        // Only notes that are actually played are flagged, per program, across all
                        // channels that use that program.
                        instrument.flags[note] = 1;
                    }
                }
                decoder.accumulateDelta(slot);
                decoder.savePosition(slot);
            }
        }
    }

    private MusicTrack(Buffer reader) {
        // The track count and the value written as the header's third field are stored in the last
        // three bytes. Everything else is read from the start.
        reader.position = reader.buffer.length - 3;
        int trackCount = reader.readValue(121);
        int flags = reader.readUnsignedShortAlt(-1978450544);
        // 14 is the file header: 4 tag, 4 length and three 2-byte fields. Each track adds 10: 4
        // tag, 4 length and the 2 bytes after the end marker's status byte.
        int headerSize = 14 + trackCount * 10;
        reader.position = 0;
        int count23 = 0;
        int count2 = 0;
        int count0 = 0;
        int count1 = 0;
        int count3 = 0;
        int count4 = 0;
        int count5 = 0;
        int count6 = 0;
        for (int t = 0; t < trackCount; t++) {
            int previous = -1;
            while (true) {
                int cmd = reader.readValue(123);
                if (cmd != previous) {
                    // A status byte is written only when the command changes from the previous
                    // one, so only those changes add to the size.
                    headerSize++;
                }
                previous = cmd & 0xf;
                if (cmd == 7) {
                    break;
                }
                if (cmd == 23) {
                    count23++;
                } else if (previous == 0) {
                    count0++;
                } else if (previous == 1) {
                    count1++;
                } else if (previous == 2) {
                    count2++;
                } else if (previous == 3) {
                    count3++;
                } else if (previous == 4) {
                    count4++;
                } else if (previous == 5) {
                    count5++;
                } else if (previous == 6) {
                    count6++;
                } else {
                    throw new RuntimeException();
                }
            }
        }
        // Tempo events need 5 bytes beyond their status byte. Types 0, 1, 2, 3 and 5 need two data
        // bytes each. Types 4 and 6 need one.
        int headerEnd = headerSize + 5 * count23 + 2 * (count0 + count1 + count2 + count3 + count5) + (count4 + count6);
        int bodyStart = reader.position;
        // There is one leading value per event, including each track's end marker. The bytes these
        // values span are added to the size because each one is copied into the output unchanged.
        int totalCount = trackCount + count23 + count2 + count0 + count1 + count3 + count4 + count5 + count6;
        for (int k = 0; k < totalCount; k++) {
            reader.readVarIntAlt(false);
        }
        int dataSize = headerEnd + (reader.position - bodyStart);
        int valueStart = reader.position;
        int sA = 0;
        int sB = 0;
        int sC = 0;
        int sD = 0;
        int sE = 0;
        int sF = 0;
        int sG = 0;
        int sH = 0;
        int sI = 0;
        int sJ = 0;
        int sL = 0;
        int sM = 0;
        int sN = 0;
        for (int k = 0; k < count2; k++) {
            // Controller numbers are delta coded modulo 128. For example, 120 followed by a delta
            // of 10 gives (130 & 0x7f) = 2.
            sN = sN + reader.readValue(100) & 0x7f;
            if (sN == 0 || sN == 32) {
                // bank select values share the program change stream
                count6++;
            } else if (sN == 1) {
                sA++;
            } else if (sN == 33) {
                sB++;
            } else if (sN == 7) {
                sC++;
            } else if (sN == 39) {
                sD++;
            } else if (sN == 10) {
                sE++;
            } else if (sN == 42) {
                sF++;
            } else if (sN == 99) {
                sG++;
            } else if (sN == 98) {
                sH++;
            } else if (sN == 101) {
                sI++;
            } else if (sN == 100) {
                sJ++;
            } else if (sN == 64 || sN == 65 || sN == 120 || sN == 121 || sN == 123) {
                sL++;
            } else {
                sM++;
            }
        }
        // The value streams lie back to back in this fixed order. Each pointer is taken before its
        // stream's length is skipped, so reordering these lines shifts every later stream.
        int ptrCtrl = reader.position;
        reader.position += sL;
        int ptrVel5 = reader.position;
        reader.position += count5;
        int ptrVol4 = reader.position;
        reader.position += count4;
        int ptrPitchHi = reader.position;
        reader.position += count3;
        int ptrNote1 = reader.position;
        reader.position += sA;
        int ptrNote7 = reader.position;
        reader.position += sC;
        int ptrNote10 = reader.position;
        reader.position += sE;
        int ptrTime = reader.position;
        // Event types 0, 1 and 5 read their first data byte from this one shared stream.
        reader.position += count0 + count1 + count5;
        int ptrDelta0 = reader.position;
        reader.position += count0;
        int ptrStream26 = reader.position;
        reader.position += sM;
        int ptrDelta1 = reader.position;
        reader.position += count1;
        int ptrStream33 = reader.position;
        reader.position += sB;
        int ptrStream39 = reader.position;
        reader.position += sD;
        int ptrStream42 = reader.position;
        reader.position += sF;
        int ptrGeneric = reader.position;
        reader.position += count6;
        int ptrPitchLo = reader.position;
        reader.position += count3;
        int ptrStream99 = reader.position;
        reader.position += sG;
        int ptrStream98 = reader.position;
        reader.position += sH;
        int ptrStream101 = reader.position;
        reader.position += sI;
        int ptrStream100 = reader.position;
        reader.position += sJ;
        int ptrArgs = reader.position;
        reader.position += count23 * 3;
        data = new byte[dataSize];
        Buffer writer = new Buffer(data);
        // "MThd" header chunk
        writer.writeInt(1297377380, -2564);
        writer.writeInt(6, -2564);
        int hasMulti = trackCount > 1 ? 1 : 0;
        writer.writeValue(911082152, hasMulti);
        writer.writeValue(911082152, trackCount);
        writer.writeValue(911082152, flags);
        // The leading values are read again from bodyStart. The command bytes are read separately
        // through pos, starting at offset 0.
        reader.position = bodyStart;
        int tick = 0;
        int delta2 = 0;
        int delta3 = 0;
        int pitch = 0;
        int volume = 0;
        int pan = 0;
        int ctrlNum = 0;
        int[] lastNotes = new int[128];
        int channel = 0;
        int pos = 0;
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            int lastCmd = -1;
            // "MTrk" chunk; its length is filled in when the track ends
            writer.writeInt(1297379947, -2564);
            // Space is left for the track length, which is written when the end marker is reached.
            writer.position += 4;
            int trackStart = writer.position;
            while (true) {
                writer.writeVarInt(-128, reader.readVarIntAlt(false));
                int cmd = reader.buffer[pos++] & 0xff;
                // This is running status: a command equal to the last one reuses its status byte.
                int changed = cmd == lastCmd ? 0 : 1;
                lastCmd = cmd & 0xf;
                if (cmd == 7) {
                    if (changed != 0) {
                        writer.writeByte(255, -22671);
                    }
                    writer.writeByte(47, -22671);
                    writer.writeByte(0, -22671);
                    writer.writeLength(writer.position - trackStart, -77);
                    break;
                } else if (cmd == 23) {
                    if (changed != 0) {
                        writer.writeByte(255, -22671);
                    }
                    writer.writeByte(81, -22671);
                    writer.writeByte(3, -22671);
                    writer.writeByte((int) reader.buffer[ptrArgs++], -22671);
                    writer.writeByte((int) reader.buffer[ptrArgs++], -22671);
                    writer.writeByte((int) reader.buffer[ptrArgs++], -22671);
                } else {
                    // The channel is stored as an XOR change against the previous channel, taken
                    // from the command's high nibble.
                    channel ^= cmd >> 4;
                    if (lastCmd == 0) {
                        if (changed != 0) {
                            writer.writeByte(144 + channel, -22671);
                        }
                        // Data bytes are running sums, and only the low 7 bits are emitted. For
                        // example, 60 followed by a delta of 4 writes 64.
                        tick += reader.buffer[ptrTime++];
                        delta2 += reader.buffer[ptrDelta0++];
                        writer.writeByte(tick & 0x7f, -22671);
                        writer.writeByte(delta2 & 0x7f, -22671);
                    } else if (lastCmd == 1) {
                        if (changed != 0) {
                            writer.writeByte(128 + channel, -22671);
                        }
                        tick += reader.buffer[ptrTime++];
                        delta3 += reader.buffer[ptrDelta1++];
                        writer.writeByte(tick & 0x7f, -22671);
                        writer.writeByte(delta3 & 0x7f, -22671);
                    } else if (lastCmd == 2) {
                        if (changed != 0) {
                            writer.writeByte(176 + channel, -22671);
                        }
                        ctrlNum = ctrlNum + reader.buffer[valueStart++] & 0x7f;
                        writer.writeByte(ctrlNum, -22671);
                        byte value;
                        if (ctrlNum == 0 || ctrlNum == 32) {
                            value = reader.buffer[ptrGeneric++];
                        } else if (ctrlNum == 1) {
                            value = reader.buffer[ptrNote1++];
                        } else if (ctrlNum == 33) {
                            value = reader.buffer[ptrStream33++];
                        } else if (ctrlNum == 7) {
                            value = reader.buffer[ptrNote7++];
                        } else if (ctrlNum == 39) {
                            value = reader.buffer[ptrStream39++];
                        } else if (ctrlNum == 10) {
                            value = reader.buffer[ptrNote10++];
                        } else if (ctrlNum == 42) {
                            value = reader.buffer[ptrStream42++];
                        } else if (ctrlNum == 99) {
                            value = reader.buffer[ptrStream99++];
                        } else if (ctrlNum == 98) {
                            value = reader.buffer[ptrStream98++];
                        } else if (ctrlNum == 101) {
                            value = reader.buffer[ptrStream101++];
                        } else if (ctrlNum == 100) {
                            value = reader.buffer[ptrStream100++];
                        } else if (ctrlNum == 64 || ctrlNum == 65 || ctrlNum == 120 || ctrlNum == 121 || ctrlNum == 123) {
                            value = reader.buffer[ptrCtrl++];
                        } else {
                            value = reader.buffer[ptrStream26++];
                        }
                        // Each controller keeps its own running value, so its deltas never mix
                        // with another controller's.
                        int sum = value + lastNotes[ctrlNum];
                        lastNotes[ctrlNum] = sum;
                        writer.writeByte(sum & 0x7f, -22671);
                    } else if (lastCmd == 3) {
                        if (changed != 0) {
                            writer.writeByte(224 + channel, -22671);
                        }
                        // The pitch value combines a low and a high 7-bit delta, and it is emitted
                        // low part first. For example, 8192 writes 0x00 then 0x40.
                        pitch = pitch + reader.buffer[ptrPitchLo++] + (reader.buffer[ptrPitchHi++] << 7);
                        writer.writeByte(pitch & 0x7f, -22671);
                        writer.writeByte(pitch >> 7 & 0x7f, -22671);
                    } else if (lastCmd == 4) {
                        if (changed != 0) {
                            writer.writeByte(208 + channel, -22671);
                        }
                        volume += reader.buffer[ptrVol4++];
                        writer.writeByte(volume & 0x7f, -22671);
                    } else if (lastCmd == 5) {
                        if (changed != 0) {
                            writer.writeByte(160 + channel, -22671);
                        }
                        tick += reader.buffer[ptrTime++];
                        pan += reader.buffer[ptrVel5++];
                        writer.writeByte(tick & 0x7f, -22671);
                        writer.writeByte(pan & 0x7f, -22671);
                    } else if (lastCmd == 6) {
                        if (changed != 0) {
                            writer.writeByte(192 + channel, -22671);
                        }
                        writer.writeByte((int) reader.buffer[ptrGeneric++], -22671);
                    } else {
                        throw new RuntimeException();
                    }
                }
            }
        }
    }
}
