/*
 * Base for translucent components drawn over a target component from the root pane's layered pane.
 * attachTo installs listeners on the target, adds this component to the layered pane at the
 * target's layer plus a fixed offset, and calls updateBounds to copy the target's size and
 * position, or those given by an EffectRenderer placement. The on... methods keep the overlay
 * repainted, resized, moved or reattached as the target changes. paintComponent copies the
 * Graphics, clips it to the visible part of the target and its viewport, and passes it to the
 * subclass's paintOverlay.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import obtator.jtscomponents.SwingUtils;

public abstract class OverlayComponent extends JComponent
{
  /**
   * Target-relative origin, converted into parent coordinates when no placement supplies an
   * offset.
   */
  private static final Point ORIGIN = new Point(0, 0);

  private final ComponentListener      componentListener      = new ComponentEffectListener(this);
  private final HierarchyListener      hierarchyListener      = new HierarchyEffectListener(this);
  private final HierarchyBoundsListener hierarchyBoundsListener = new AncestorBoundsListener(this);
  private final PropertyChangeListener propertyListener       = new PropertyEffectListener(this);
  private       Component              target                 = null;
  private       EffectRenderer         placement              = null;
  private final int                    layerOffset;
  /**
   * Extra room around the clip in clipToViewport, and in clipToTarget when requested; subclasses
   * set it with setMargins.
   */
  private final Insets                 margins                = new Insets(0, 0, 0, 0);
  /**
   * Written by setSuspended; elsewhere in this class it is read only through isSuspended.
   */
  private       boolean                suspended              = false;

  //--------------------

  public Component getTarget()
  {
    return target;
  }

  //--------------------

  public EffectRenderer getPlacement()
  {
    return placement;
  }

  //--------------------

  public OverlayComponent(int layerOffset)
  {
    // Non-opaque, so Swing also paints whatever lies beneath pixels the overlay leaves undrawn.
    setOpaque(false);
    this.layerOffset = layerOffset;
  }

  //--------------------

  public void attach(Component target)
  {
    attachTo(target, null);
  }

  //--------------------

  public void attachTo(Component target, EffectRenderer placement)
  {
    // Attaching the same target again does nothing; any other call first releases the previous
    // target, so passing null only detaches.
    if (this.target == target)    return;
    detach();

    if (target == null)           return;
    this.target = target;
    // From here on, listeners and bounds follow the combo box, while the root pane and layer below
    // are still taken from the component passed in.
    if (this.target.getParent() instanceof JComboBox<?>)
    {
      // For a child of a combo box, track the combo box itself
      this.target = target.getParent();
    }
    this.placement = placement;
    installListeners();
    JRootPane rootPane = SwingUtilities.getRootPane(target);
    // Without a root pane the listeners stay installed but the overlay is not added; once the
    // target has a window, onHierarchyChanged detaches and attaches again, which adds it.
    if (rootPane == null)         return;
    int layer = SwingUtils.getComponentLayer(target);
    // For example, a target on layer 0 with an offset of 100 places the overlay on layer 100.
    rootPane.getLayeredPane().add(this, (new Integer(layer+layerOffset)));
    rootPane.revalidate();
    // updateBounds needs a window ancestor, which exists only after the add above.
    updateBounds();
  }

  //--------------------

  public void detach()
  {
    if (target != null)
    {
      removeListeners();
      target    = null;
      placement = null;
    }
    // Repainting the old bounds before removal clears the overlay's last drawing from the parent.
    if (getParent() == null)      return;
    Rectangle bounds = getBounds();
    getParent().repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    getParent().remove(this);
  }

  //--------------------

  protected void installListeners()
  {
    target.addComponentListener(componentListener);
    target.addHierarchyListener(hierarchyListener);
    target.addHierarchyBoundsListener(hierarchyBoundsListener);
    target.addPropertyChangeListener(propertyListener);
  }

  //--------------------

  protected void removeListeners()
  {
    target.removeComponentListener(componentListener);
    target.removeHierarchyListener(hierarchyListener);
    target.removeHierarchyBoundsListener(hierarchyBoundsListener);
    target.removePropertyChangeListener(propertyListener);
  }

  //--------------------

  public void updateBounds()
  {
    if (target == null)                 return;
    // Until the overlay is inside a window, its coordinates cannot be converted, so nothing
    // happens.
    if (SwingUtilities.getWindowAncestor(this) == null) return;
    if (placement == null)
    {
      // Use the size and location of the target container
      setSize(target.getSize());
      setLocation(SwingUtilities.convertPoint(target, ORIGIN, getParent()));
    }
    else
    {
      // Use a custom placement strategy
      setSize(placement.getRegionSize(target));
      setLocation(SwingUtilities.convertPoint(target, placement.getOffset(target), getParent()));
    }
    repaint();
  }

  //--------------------

  @Override
  protected final void paintComponent(Graphics g)
  {
    // Works on a copy so clip and translation changes never reach the caller's Graphics; the copy
    // is disposed on both exits.
    g = g.create();
    if ((target == null) || (target.isShowing() == false))
    {
      // The target is missing or not showing
      g.dispose();
      return;
    }
    // The clip is saved before prepareClip narrows it and restored before disposal.
    Shape clip = g.getClip();
    prepareClip(g);
    if (isPaintable())
    {
      paintOverlay((Graphics2D)g);
    }
    g.setClip(clip);
    g.dispose();
  }

  //--------------------

  protected boolean isPaintable()
  {
    if (target.isVisible() == false)
    {
      return false;
    }
    // A JComponent whose visible rectangle has zero width or height, for example one scrolled
    // entirely out of a viewport, paints nothing.
    if ( (target instanceof JComponent)
      && (((JComponent)target).getVisibleRect().width == 0))
    {
      // The target is collapsed horizontally
      return false;
    }
    if ( (target instanceof JComponent)
      && (((JComponent)target).getVisibleRect().height == 0))
    {
      // The target is collapsed vertically
      return false;
    }
    return true;
  }

  //--------------------

  /**  Prepare the clipping rectangle.
   */
  protected void prepareClip(Graphics g)
  {
    // Clipping happens before paintPlacement so the placement draws into the clipped graphics;
    // target margins are not applied here.
    clipToTarget(g, false);
    clipToViewport(g);
    paintPlacement(g);
  }

  //--------------------

  protected void setMargins(int top, int left, int bottom, int right)
  {
    margins.top    = top;
    margins.left   = left;
    margins.bottom = bottom;
    margins.right  = right;
  }

  //--------------------

  protected Insets getMargins()
  {
    // Returns a copy so callers cannot change the margins in place.
    return (Insets)margins.clone();
  }

  //--------------------

  /**  Sets the clip to the portion of the overlay over the fraction of the
   *   target which is visible.
   */
  protected void clipToTarget(Graphics g, boolean useMargins)
  {
    // A side of the clip is trimmed only when that side of the target is hidden, meaning the
    // visible rectangle does not start at 0 or does not reach the full width or height; a fully
    // visible target leaves the clip unchanged. With useMargins each trimmed edge is offset by the
    // matching margin.
    if ((target instanceof JComponent) == false)    return;
    Dimension targetSize  = target.getSize();
    Rectangle viewRect    = ((JComponent)target).getVisibleRect();
    Point     targetRoot  = SwingUtilities.convertPoint(target, viewRect.getLocation(), this);

    if (viewRect.x != 0)
    {
      int extraLeft = useMargins ? margins.left : 0;
      int startX = viewRect.x + extraLeft;
      g.clipRect(startX, 0, getWidth()-startX, getHeight());
    }
    if (viewRect.y != 0)
    {
      int extraTop = useMargins ? margins.top : 0;
      int startY = viewRect.y + extraTop;
      g.clipRect(0, startY, getWidth(), getHeight()-startY);
    }
    if (targetSize.width != viewRect.x+viewRect.width)
    {
      int endX = targetRoot.x + viewRect.x + viewRect.width;
      int extraRight = useMargins ? margins.right : 0;
      g.clipRect(0, 0, endX + extraRight, getHeight());
    }
    if (targetSize.height != viewRect.y+viewRect.height)
    {
      int endY = targetRoot.y + viewRect.y + viewRect.height;
      int extraBottom = useMargins ? margins.bottom : 0;
      g.clipRect(0, 0, getWidth(), endY+extraBottom);
    }
  }

  //--------------------

  /**  Sets the clip to the portion of the overlay over the fraction of the
   *   target's enclosing viewport.
   */
  protected void clipToViewport(Graphics g)
  {
    // Only the nearest enclosing JViewport counts; if there is none, or its view is not a
    // JComponent, the clip is left as it is.
    JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, target);
    if (viewport == null)            return;
    Component view = viewport.getView();
    if ((view instanceof JComponent) == false)    return;
    Rectangle viewRect    = ((JComponent)view).getVisibleRect();
    // The view's visible rectangle is moved into this overlay's coordinates and widened by the
    // margins on every side.
    Point     viewportRoot= SwingUtilities.convertPoint(view, viewRect.getLocation(), this);
    viewRect.setLocation(viewportRoot);
    g.clipRect(viewRect.x - margins.left, viewRect.y - margins.top,
               viewRect.width + margins.left + margins.right,
               viewRect.height + margins.top + margins.bottom);
  }

  //--------------------

  /**  Hands the graphics to the placement, if any.
   */
  protected void paintPlacement(Graphics g)
  {
    if (placement == null)        return;
    placement.paintOverlay(g, target);
  }

  //--------------------

  /**  Paint the overlay -- do this in your subclass
   */
  protected abstract void paintOverlay(Graphics2D g);

  //--------------------

  public void setSuspended(boolean suspend)
  {
    // Suspending only records the flag; resuming recomputes the bounds at once.
    suspended = suspend;
    if (suspended)          return;
    updateBounds();
  }

  //--------------------

  /** Moves the overlay along with the target component.
   */
  protected void repositionOnMove(ComponentEvent ce)
  {
    // Only the location changes here; size is handled by onTargetResized.
    if (target == null)              return;
    if (SwingUtilities.getRootPane(target) == null) return;
    if (SwingUtilities.getWindowAncestor(this) == null) return;

    if (placement == null)
    {
      setLocation(SwingUtilities.convertPoint(target, ORIGIN, getParent()));
    }
    else
    {
      setLocation(SwingUtilities.convertPoint(target, placement.getOffset(target), getParent()));
    }
    repaint();
  }

  //--------------------

  /** Called when the target component is resized.
   */
  protected void onTargetResized(ComponentEvent ce)
  {
    if (target == null)             return;
    // Only the size changes here; location comes from repositionOnMove and updateBounds.
    setSize((placement == null) ? target.getSize()
                                : placement.getRegionSize(target));
    repaint();
  }

  //--------------------

  /** Called when the target component moves about the screen.
   */
  protected void onTargetMoved(ComponentEvent ce)
  {
    repaint();
  }

  //--------------------

  /** Called when the target component disappears.
   */
  protected void onTargetHidden(ComponentEvent ce)
  {
    repaint();
  }

  //--------------------

  /** Called when the target component appears again.
   */
  protected void onTargetShown(ComponentEvent ce)
  {
    repaint();
  }

  //--------------------

  protected void onAncestorMoved(HierarchyEvent e)
  {
    // A moved ancestor is handled like a moved target; the event is not read.
    repositionOnMove(null);
  }

  //--------------------

  protected void onAncestorResized(HierarchyEvent e)
  {
    // A resized ancestor resizes the overlay as if the target had changed size; the base method
    // never reads the null event.
    onTargetResized(null);
  }

  //--------------------

  /** Called when the target component's hierarchy changes; re-attaches
   *  the overlay when the target is no longer in the overlay's window.
   */
  protected void onHierarchyChanged(HierarchyEvent e)
  {
    if (target == null)       return;
    Window tw = SwingUtilities.getWindowAncestor(target);
    Window ow = SwingUtilities.getWindowAncestor(this);
    Component newContainer = tw;
    // Nothing to do when neither the target nor the overlay is in a window.
    if ((newContainer == null) && (ow == null))     return;

    if (newContainer == ow)
    {
      // Just moved around within the same window
      updateBounds();
      return;
    }

    // Moved to a new window
    Component oldTarget = target;
    EffectRenderer placement = this.placement;
    detach();
    attachTo(oldTarget, placement);
  }

  //--------------------

  protected void onPropertyChanged(PropertyChangeEvent e)
  {
    repaint();
  }

  //--------------------

  static boolean isSuspended(OverlayComponent oc)
  {
    // Package-level access to another overlay's suspended flag.
    return oc.suspended;
  }
}
