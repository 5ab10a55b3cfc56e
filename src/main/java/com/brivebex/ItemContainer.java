/*
 * Holds an interface container's contents as two parallel arrays, where index i gives the item id
 * and amount of slot i.
 */
package com.brivebex;

/**
 * The items of an interface's container as the server set them: item ids and their amounts, slot by
 * slot.
 */
public final class ItemContainer {

	private final int[] itemIds;
	private final int[] amounts;

	public ItemContainer(int[] itemIds, int[] amounts) {
		this.itemIds = itemIds;
		this.amounts = amounts;
	}

	public int[] getItemIds() {
		return itemIds;
	}

	public int[] getAmounts() {
		return amounts;
	}
}
