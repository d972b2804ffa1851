package com.github.tvbox.osc.bean;

import java.util.Objects;

/**
 * One saved live-source address: its URL, display name, id (a hash of name and URL, which names
 * the source's cache file) and whether its channels are loaded. Two items are equal when their
 * URLs are, which is how the address lists find duplicates.
 */
public final class AddressItem {
    private String liveUrl;
    private String liveUrlName;
    private String itemId;
    private boolean selected;

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveUrlName() {
        return liveUrlName;
    }

    public void setLiveUrlName(String liveUrlName) {
        this.liveUrlName = liveUrlName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressItem)) {
            return false;
        }
        return Objects.equals(liveUrl, ((AddressItem) o).liveUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(liveUrl);
    }
}
