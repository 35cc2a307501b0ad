package com.evlarix.bsbdj.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking lists: this week's tabs, each with its ranked users, and last week's winner of each
 * tab.
 */
public class RankingResult implements ApiEntity {
    private List<RankingTab> current = new ArrayList<RankingTab>();
    private List<LastWeekItem> lastWeek = new ArrayList<LastWeekItem>();

    public List<RankingTab> getCurrent() {
        return current;
    }

    public void setCurrent(List<RankingTab> current) {
        this.current = current;
    }

    public List<LastWeekItem> getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(List<LastWeekItem> lastWeek) {
        this.lastWeek = lastWeek;
    }

    public static class RankingTab {
        private String tabName;
        private int isDefault;
        private List<RankingItem> items;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public List<RankingItem> getItems() {
            return items;
        }

        public void setItems(List<RankingItem> items) {
            this.items = items;
        }

        public static class RankingItem {
            private int follow;
            private int living;
            private String uri;
            private RankingUser user;

            public int getFollow() {
                return follow;
            }

            public void setFollow(int follow) {
                this.follow = follow;
            }

            public int getLiving() {
                return living;
            }

            public void setLiving(int living) {
                this.living = living;
            }

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public RankingUser getUser() {
                return user;
            }

            public void setUser(RankingUser user) {
                this.user = user;
            }

            public static class RankingUser {
                private String avatar;
                private String nickname;
                private String signature;
                private int userId;
                private int rank;
                private int change;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getSignature() {
                    return signature;
                }

                public void setSignature(String signature) {
                    this.signature = signature;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public int getChange() {
                    return change;
                }

                public void setChange(int change) {
                    this.change = change;
                }
            }
        }
    }

    public static class LastWeekItem {
        private String tabName;
        private String uri;
        private int follow;
        private int living;
        private RankingTab.RankingItem.RankingUser user;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getLiving() {
            return living;
        }

        public void setLiving(int living) {
            this.living = living;
        }

        public RankingTab.RankingItem.RankingUser getUser() {
            return user;
        }

        public void setUser(RankingTab.RankingItem.RankingUser user) {
            this.user = user;
        }
    }
}
