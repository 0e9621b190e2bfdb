/**
 * One option's integer value, which OptionStore holds and OptionSaver writes and reads.
 */
final class Option {
    int value;
}
