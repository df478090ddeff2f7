package obtator.jtscomponents.plaf;

/**
 * A text field that can show a drop-down arrow at its right edge (the account chooser).
 */
public interface AuthResponse extends HoverableComponent {
    /** True while the arrow is painted and clickable. */
    boolean showsArrow();
}
