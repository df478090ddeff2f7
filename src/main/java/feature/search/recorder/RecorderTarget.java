package feature.search.recorder;

/**
 * A window whose actions can be recorded. Declares no methods; it serves only as a type.
 */
public interface RecorderTarget {

}
