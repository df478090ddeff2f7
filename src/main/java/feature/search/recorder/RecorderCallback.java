/*
 * Declares an empty callback interface; implementers need provide no methods.
 */
package feature.search.recorder;

public interface RecorderCallback {

}
