// A type that can be told apart by its tag.
interface Identified {
}
