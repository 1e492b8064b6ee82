package de.renvavan.domainparser.util;

/**
 * Position in the source: absolute offset, row and column, both starting at 1. Rows are counted
 * per "\n", as StringUtil.fileToStrArr splits the lines.
 */
public class SourcePosition {

	private int pos = 0;
	private int row = 1;
	private int col = 1;

	public int getPos() {
		return pos;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public void addOne() {
		pos++;
		col++;
	}

	public void add(int pCount) {
		pos += pCount;
		col += pCount;
	}

	/**
	 * Steps over pChar; a line break starts the next row at column 1.
	 */
	public void addOne(char pChar) {
		if (pChar == '\n') {
			row++;
			col = 0;
		}
		addOne();
	}

	public SourcePosition getClone() {
		SourcePosition clone = new SourcePosition();
		clone.pos = pos;
		clone.row = row;
		clone.col = col;
		return clone;
	}

	public String toString() {
		return "row " + row + " col " + col;
	}
}
