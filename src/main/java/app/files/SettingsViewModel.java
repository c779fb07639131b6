/*
 * Keeps one set of screen settings as plain fields: numbers and flags are stored as given, while
 * each text value lives in its own StringBuilder that its setter empties and refills rather than
 * replaces. Because the builder fields are not reassigned anywhere here, a builder a screen got
 * from a getter keeps showing later values. LoginFragment reads the text size percent and both PIN
 * builders from the activity-scoped instance.
 */
package app.files;

import android.graphics.Point;

import androidx.lifecycle.ViewModel;

/**
 * Holds the settings that the main activity hands to its screens and dialogs in a ViewModel, so a
 * fragment gets the same values back after it is recreated.
 */
public class SettingsViewModel extends ViewModel {
	private int thumbnailSize = 0;
	/**
	 * LoginFragment compares a typed PIN with this first and with pinCodeSfw second, so if both
	 * hold the same digits the normal folders open.
	 */
	private StringBuilder pinCode = new StringBuilder("");
	private StringBuilder pinCodeSfw = new StringBuilder("");
	/**
	 * Zero until set; LoginFragment passes it to UiUtils.addPercent to size the PIN field's text.
	 */
	private int textSizePercent = 0;
	private int fileKind = 0;
	/**
	 * Capacity 200 only presizes the buffer; longer paths still fit because a StringBuilder grows.
	 */
	private StringBuilder selectionPath = new StringBuilder(200);
	private StringBuilder selectionPathSfw = new StringBuilder(200);
	private StringBuilder searchPath = new StringBuilder(200);
	private StringBuilder searchPathSfw = new StringBuilder(200);
	private boolean sfwMode = false;
	/**
	 * Unlike the text fields, setScreenSize stores the given Point itself, so later changes to
	 * that Point show here.
	 */
	private Point screenSize = new Point();
	private StringBuilder currentPath = new StringBuilder(200);


	public SettingsViewModel() {
		super();
	}

	public int getThumbnailSize() {
		return thumbnailSize;
	}

	public int getTextSizePercent() {
		return textSizePercent;
	}

	/**
	 * Returns a String snapshot, so unlike the builder getters the caller cannot change the stored
	 * path through it.
	 */
	public String getCurrentPath() {
		return currentPath.toString();
	}

	/**
	 * Returns the stored builder itself, so a caller that edits it changes the stored PIN
	 * directly.
	 */
	public StringBuilder getPinCode() {
		return pinCode;
	}

	public StringBuilder getPinCodeSfw() {
		return pinCodeSfw;
	}

	public boolean isSfwMode() {
		return sfwMode;	}

	public Point getScreenSize() {	return screenSize;}

	public StringBuilder getSelectionPath() {
		return selectionPath;
	}

	public StringBuilder getSelectionPathSfw() {
		return selectionPathSfw;
	}

	public int getFileKind() {
		return fileKind;
	}

	public void setScreenSize(Point screenSize) { this.screenSize = screenSize; }

	public void setThumbnailSize(int thumbnailSize) {	this.thumbnailSize = thumbnailSize;}

	public void setTextSizePercent(int textSizePercent) {	this.textSizePercent = textSizePercent; }

	/**
	 * Emptying first keeps the old path from staying as a prefix: setting /a and then /b leaves
	 * /b, not /a/b.
	 */
	public void setCurrentPath(String value) {	this.currentPath.setLength(0); this.currentPath.append(value); }

	/**
	 * Copies the text, so later edits to the argument's builder do not reach the stored PIN.
	 */
	public void setPinCode(StringBuilder pinCode) {
		this.pinCode.setLength(0);
		this.pinCode.append(pinCode.toString());
	}

	public void setPinCodeSfw(StringBuilder pinCodeSfw) {
		this.pinCodeSfw.setLength(0);
		this.pinCodeSfw.append(pinCodeSfw.toString());
	}

	public void setSfwMode(boolean sfwMode) { this.sfwMode = sfwMode;}

	public void setSelectionPath(StringBuilder selectionPath) {
		this.selectionPath.setLength(0);
		this.selectionPath.append(selectionPath.toString());
	}

	public void setSelectionPathSfw(StringBuilder selectionPathSfw) {
		this.selectionPathSfw.setLength(0);
		this.selectionPathSfw.append(selectionPathSfw.toString());
	}

	public void setFileKind(int fileKind) {
		this.fileKind = fileKind;
	}

	public void setSearchPath(StringBuilder searchPath) {
		this.searchPath.setLength(0);
		this.searchPath.append(searchPath.toString());
	}

	public void setSearchPathSfw(StringBuilder searchPathSfw) {
		this.searchPathSfw.setLength(0);
		this.searchPathSfw.append(searchPathSfw.toString());
	}

	public void onAnimationDurationChanged(int animationDuration) {}
	public void onTransitionTypeChanged(int transitionType) {}
	public void onThumbnailAnimatedChanged(boolean thumbnailAnimated) { }
	public void onLoopChanged(boolean loop) { }
	public void onPinRequiredChanged(boolean pinRequired) { }
	public void onKeepScreenOnChanged(boolean keepScreenOn) { }
	public void onRandomChanged(boolean random) { }
	public void onTransitionDurationChanged(int transitionDuration) { }
	public void onSpeedChanged(int speed) { }
	public void onSubfoldersChanged(boolean subfolders) { }
}
