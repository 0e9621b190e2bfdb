/**
 * Abstract ImageBuffer that adds only an int lifetime field.
 */
abstract class BaseRecord extends ImageBuffer {

	public BaseRecord() {
	}

	int lifetime;
}
