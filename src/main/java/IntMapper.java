/**
 * Declares one operation that maps an int index to another int.
 */
interface IntMapper {

    int mapIndex(int index);
}
