package app.files;

import android.graphics.Point;

import androidx.lifecycle.ViewModel;

/**
 * Holds import screen state in a ViewModel, so the fragment gets the same values back after it is
 * recreated.
 */
public class ImportViewModel extends ViewModel {
	private int zoomLevel = 0;
	/**
	 * Setters for the builder fields copy the text into the ViewModel's own builder, so later
	 * edits to the caller's builder do not reach it. A null argument throws a NullPointerException
	 * when toString is called on it.
	 */
	private StringBuilder primaryPath = new StringBuilder("");
	private StringBuilder secondaryPath = new StringBuilder("");
	private int textSizePercent = 0;
	private int position = 0;
	private StringBuilder defaultPath = new StringBuilder(200);
	private StringBuilder selectedPath = new StringBuilder(200);
	private StringBuilder mapPath = new StringBuilder(200);
	private StringBuilder imagePath = new StringBuilder(200);
	private boolean multiple = false;
	private Point screenSize = new Point();
	private StringBuilder summary = new StringBuilder(200);


	public ImportViewModel() {
		super();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getTextSizePercent() {
		return textSizePercent;
	}

	public String getSummary() {
		return summary.toString();
	}

	/**
	 * Getters return the internal builder itself, so a caller that edits it changes the stored
	 * value.
	 */
	public StringBuilder getPrimaryPath() {
		return primaryPath;
	}

	public StringBuilder getSecondaryPath() {
		return secondaryPath;
	}

	public boolean isMultiple() {
		return multiple;	}

	public Point getScreenSize() {	return screenSize;}

	public StringBuilder getDefaultPath() {
		return defaultPath;
	}

	public StringBuilder getSelectedPath() {
		return selectedPath;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The Point is stored as given, not copied.
	 */
	public void setScreenSize(Point screenSize) { this.screenSize = screenSize; }

	public void setZoomLevel(int zoomLevel) {	this.zoomLevel = zoomLevel;}

	public void setTextSizePercent(int textSizePercent) {	this.textSizePercent = textSizePercent; }

	public void setSummary(String value) {	this.summary.setLength(0); this.summary.append(value); }

	public void setPrimaryPath(StringBuilder primaryPath) {
		this.primaryPath.setLength(0);
		this.primaryPath.append(primaryPath.toString());
	}

	public void setSecondaryPath(StringBuilder secondaryPath) {
		this.secondaryPath.setLength(0);
		this.secondaryPath.append(secondaryPath.toString());
	}

	public void setMultiple(boolean multiple) { this.multiple = multiple;}

	public void setDefaultPath(StringBuilder defaultPath) {
		this.defaultPath.setLength(0);
		this.defaultPath.append(defaultPath.toString());
	}

	public void setSelectedPath(StringBuilder selectedPath) {
		this.selectedPath.setLength(0);
		this.selectedPath.append(selectedPath.toString());
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setMapPath(StringBuilder mapPath) {
		this.mapPath.setLength(0);
		this.mapPath.append(mapPath.toString());
	}

	public void setImagePath(StringBuilder imagePath) {
		this.imagePath.setLength(0);
		this.imagePath.append(imagePath.toString());
	}

	/**
	 * These callbacks have empty bodies and change no state.
	 */
	public void onCountChanged(int imageCount) {}
	public void onIndexChanged(int imageIndex) {}
	public void onVisibilityChanged(boolean visible) { }
	public void onEnabledChanged(boolean enabled) { }
	public void onActiveChanged(boolean active) { }
	public void onSelectedChanged(boolean selected) { }
	public void onLoopChanged(boolean loop) { }
	public void onSpeedChanged(int speed) { }
	public void onDurationChanged(int transitionDuration) { }
	public void onShuffleChanged(boolean shuffle) { }
}
