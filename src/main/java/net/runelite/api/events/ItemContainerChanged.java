/*
 * Immutable event pairing a container id with its container, compared by value.
 */
package net.runelite.api.events;

import com.brivebex.ItemContainer;

/** Event for an item container change. */
public final class ItemContainerChanged {
    private final int containerId;
    private final ItemContainer itemContainer;

    /**
     * Neither argument is checked, so a null container is stored, and equals, hashCode and
     * toString each handle it.
     */
    public ItemContainerChanged(int containerId, ItemContainer itemContainer) {
        this.containerId = containerId;
        this.itemContainer = itemContainer;
    }

    public int getContainerId() { return containerId; }
    public ItemContainer getItemContainer() { return itemContainer; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ItemContainerChanged)) return false;
        ItemContainerChanged other = (ItemContainerChanged) o;
        if (getContainerId() != other.getContainerId()) return false;
        Object container = getItemContainer();
        Object otherContainer = other.getItemContainer();
        // Containers are compared with their own equals, and two null containers count as equal.
        return container == null ? otherContainer == null : container.equals(otherContainer);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal events hash alike; id 93 with no container
        // gives (59 + 93) * 59 + 43 = 9011.
        int prime = 59, result = 1;
        result = result * prime + getContainerId();
        Object container = getItemContainer();
        return result * prime + (container == null ? 43 : container.hashCode());
    }

    @Override
    public String toString() {
        return "ItemContainerChanged(containerId=" + getContainerId()
            + ", itemContainer=" + getItemContainer() + ")";
    }
}
