/*
 * Stand-in for the Bukkit API's Inventory, not the real one: a titled row of slots.
 */
package org.bukkit.inventory;

public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    /**
     * An empty inventory of that size.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /**
     * The number of slots.
     */
    public int getSize() {
        return items.length;
    }

    /**
     * Puts the item into the slot.
     */
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /**
     * What the inventory belongs to, or null.
     */
    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * The title, then a line for each slot that holds an item.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                text.append("\n  ").append(i).append(": ").append(items[i]);
            }
        }
        return text.toString();
    }
}
