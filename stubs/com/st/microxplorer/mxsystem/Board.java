// Stand-in for the host program: the board of the open project.
package com.st.microxplorer.mxsystem;

public class Board {
	private String boardName = "custom";
	private boolean boardLoaded;

	public String getBoardName() { return boardName; }
	public void setBoardName(String boardName) { this.boardName = boardName; }
	public boolean isBoardLoaded() { return boardLoaded; }
	public void setBoardLoaded(boolean boardLoaded) { this.boardLoaded = boardLoaded; }
}
