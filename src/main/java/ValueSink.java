/**
 * Callback interface that receives duration, tempo, volume, command, pan and enabled settings one
 * value at a time.
 */
interface ValueSink {

    public abstract void setDuration(int value);

	public abstract void setTempo(int value);
	public abstract void setVolume(int value);

	public abstract void setCommand(byte command);

	public abstract void setPan(int value);

	public abstract void setEnabled(boolean enabled);

}
