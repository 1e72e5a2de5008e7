/*
 * Mutable pair of a path and an integer position, bound at construction to the PlayItemList that
 * owns it.
 */
package com.evmeria.android.utils.player;

final class PlayItem {
	private int position;
	private String path;
	 final PlayItemList owner;

	/**
	 * Leaves path null and position zero until the setters fill them.
	 */
	public PlayItem(PlayItemList list)
    {
        owner = list;
    }

    public PlayItem(PlayItemList list, String path, int position)
    {
        owner = list;
        this.path = path;
        this.position = position;
    }

    public final String getPath()
    {
        return path;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    public final int getPosition()
    {
        return position;
    }
}
