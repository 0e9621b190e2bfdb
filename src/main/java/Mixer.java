/**
 * Two integer lookups keyed by id, each with a check argument.
 */
interface Mixer
{
    int getValue(int id, int check);

    int getFlag(boolean check, int id);
}
