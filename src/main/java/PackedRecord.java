/**
 * Plain field holder; slotIndex starts at -1 while the other fields start at 0.
 */
final class PackedRecord {

	short left;
	short right;
	short bottom;
	short depth;
	byte kind;
	short top;
	int	slotIndex;

	public PackedRecord() {
		slotIndex = -1;
	}
}
