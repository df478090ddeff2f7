package obtator.desktop;

/**
 * How {@link DesktopSnapper#snapWindow} places a window; no placement is defined yet.
 */
public enum SnapType {
}
