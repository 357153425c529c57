/*
 * Holds the pixel rectangle of one board number as a start and end on each axis, in source-image
 * pixels, with plain getters and setters; every field starts at zero until set.
 */
package com.belnera.entertainingtable;

/**
 * The rectangle of one number on the board, in pixels of the source image.
 */
public class CellRegion {
	private int number=0;
	private int startX=0;
	private int endX=0;
	private int startY=0;
	private int endY=0;

	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getStartX() {
		return startX;
	}
	public void setStartX(int startX) {
		this.startX = startX;
	}
	public int getEndX() {
		return endX;
	}
	public void setEndX(int endX) {
		this.endX = endX;
	}
	public int getStartY() {
		return startY;
	}
	public void setStartY(int startY) {
		this.startY = startY;
	}
	public int getEndY() {
		return endY;
	}
	public void setEndY(int endY) {
		this.endY = endY;
	}
}
