interface Mixer
{
    int mixInts(int a, int b);

    int mixFlag(boolean flag, int i);
}
