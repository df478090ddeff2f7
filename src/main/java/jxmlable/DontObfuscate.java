package jxmlable;

/**
 * Marker: the class keeps its name (looked up by name or reflection).
 */
public interface DontObfuscate {
}
