/**
 * Holds one shared Archive reference, which is null until something assigns it.
 */
final class ProgramState {

    static Archive archive;
}
