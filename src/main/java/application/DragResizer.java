package application;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

/**
 * Lets the user drag a pane's right or bottom edge to resize it. Main binds the panes' preferred
 * sizes, so a drag sets the minimum width or height, the values the settings file keeps.
 */
public class DragResizer {
	// how close to the edge, in pixels, a press starts a drag
	private static final int MARGIN = 5;

	private final Region region;
	private final boolean horizontal;
	private boolean dragging = false;

	private DragResizer(Region region, boolean horizontal) {
		this.region = region;
		this.horizontal = horizontal;
	}

	public static void makeResizableX(Region region) {
		new DragResizer(region, true).listen();
	}

	public static void makeResizableY(Region region) {
		new DragResizer(region, false).listen();
	}

	private void listen() {
		// Filters run before the region's children see the event, so consuming the edge press
		// keeps it from the controls inside the pane.
		region.addEventFilter(MouseEvent.MOUSE_PRESSED, this::pressed);
		region.addEventFilter(MouseEvent.MOUSE_DRAGGED, this::dragged);
		region.addEventFilter(MouseEvent.MOUSE_MOVED, this::moved);
		region.addEventFilter(MouseEvent.MOUSE_RELEASED, e -> {
			dragging = false;
			region.setCursor(Cursor.DEFAULT);
		});
	}

	private boolean onEdge(MouseEvent e) {
		// A press counts as on the edge only within MARGIN pixels of the far side, e.g. x above
		// 195 on a pane 200 wide.
		return horizontal ? e.getX() > region.getWidth() - MARGIN : e.getY() > region.getHeight() - MARGIN;
	}

	private void moved(MouseEvent e) {
		// While a drag is under way, the resize cursor stays even if the pointer has left the edge
		// zone.
		if (onEdge(e) || dragging)
			region.setCursor(horizontal ? Cursor.E_RESIZE : Cursor.S_RESIZE);
		else
			region.setCursor(Cursor.DEFAULT);
	}

	private void pressed(MouseEvent e) {
		dragging = onEdge(e);
		if (dragging)
			e.consume();
	}

	private void dragged(MouseEvent e) {
		if (!dragging)
			return;
		// The size never drops below MARGIN, so the pane always keeps an edge that can be grabbed.
		if (horizontal)
			region.setMinWidth(Math.max(MARGIN, e.getX()));
		else
			region.setMinHeight(Math.max(MARGIN, e.getY()));
		e.consume();
	}
}
