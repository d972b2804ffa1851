package com.github.tvbox.osc.bean;

import java.util.ArrayList;
import java.util.List;

/** One XMLTV channel: its id and display names, and (inner class) its programme entries. */
public final class XmlTv {
    private String id;
    private List<String> displayNames = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getDisplayNames() {
        return displayNames;
    }

    public void setDisplayNames(ArrayList<String> displayNames) {
        this.displayNames = displayNames;
    }

    /** One XMLTV programme: title and start and end as formatted by XmlTvParser. */
    public final class XmlprogrammeEpgData {
        private String startTime;
        private String endTime;
        private String title;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
