/**
 * Empty marker interface; implementers gain only its type.
 */
interface Marker
{

}
