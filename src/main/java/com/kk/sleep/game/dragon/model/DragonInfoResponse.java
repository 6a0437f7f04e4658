/*
 * Getters-only tree for the game state. DataBean holds the current round in DragonBean and the
 * previous draw in LastDragonBean. BuyDataBean has eight fixed counters, type0 to type7.
 * OpenDataBean holds the opened round with a list of buy records. Every object and list field
 * stays null and every number 0 until filled from outside, and nothing here checks them.
 */
package com.kk.sleep.game.dragon.model;

import java.util.List;

/**
 * Dragon game state (GET sleep/v1/dragon): current round, last draw, my buys per card and the
 * round just opened.
 */
public class DragonInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, not a number, so any arithmetic on it needs parsing first.
         */
        private String red_bean;
        /**
         * Also a String, kept as given with no parsing here.
         */
        private String buy_times_ver;
        private DragonBean dragon;
        /**
         * Holds boxed Integers, so a null element throws only when it is unboxed.
         */
        private List<Integer> money_range;
        private LastDragonBean last_dragon;
        private BuyDataBean buy_data;
        /**
         * A list of plain strings with no structure imposed here.
         */
        private List<String> carousels;
        private OpenDataBean open_data;

        public String getRed_bean() {
            return red_bean;
        }

        public String getBuy_times_ver() {
            return buy_times_ver;
        }

        public DragonBean getDragon() {
            return dragon;
        }

        public List<Integer> getMoney_range() {
            return money_range;
        }

        public LastDragonBean getLast_dragon() {
            return last_dragon;
        }

        public BuyDataBean getBuy_data() {
            return buy_data;
        }

        public List<String> getCarousels() {
            return carousels;
        }

        public OpenDataBean getOpen_data() {
            return open_data;
        }

        /**
         * Both fields are plain ints; no unit for time_left is defined in this class.
         */
        public static class DragonBean {
            private int dragon_id;
            private int time_left;

            public int getDragon_id() {
                return dragon_id;
            }

            public int getTime_left() {
                return time_left;
            }
        }

        /**
         * Same dragon_id and num1 to num3 shape as OpenDataBean, minus the buys list.
         */
        public static class LastDragonBean {
            private int dragon_id;
            private int num1;
            private int num2;
            private int num3;

            public int getDragon_id() {
                return dragon_id;
            }

            public int getNum1() {
                return num1;
            }

            public int getNum2() {
                return num2;
            }

            public int getNum3() {
                return num3;
            }
        }

        /**
         * One field per type rather than a list, so callers map an index to a getter by hand: type
         * 3 reads getType3. Indexes above 7 have no field.
         */
        public static class BuyDataBean {
            private int type0;
            private int type1;
            private int type2;
            private int type3;
            private int type4;
            private int type5;
            private int type6;
            private int type7;

            public int getType0() {
                return type0;
            }

            public int getType1() {
                return type1;
            }

            public int getType2() {
                return type2;
            }

            public int getType3() {
                return type3;
            }

            public int getType4() {
                return type4;
            }

            public int getType5() {
                return type5;
            }

            public int getType6() {
                return type6;
            }

            public int getType7() {
                return type7;
            }
        }

        /**
         * Like LastDragonBean, plus buys. Each buy record carries its own type code.
         */
        public static class OpenDataBean {
            private int dragon_id;
            private int num1;
            private int num2;
            private int num3;
            private List<BuysDataBean> buys;

            public int getDragon_id() {
                return dragon_id;
            }

            public int getNum1() {
                return num1;
            }

            public int getNum2() {
                return num2;
            }

            public int getNum3() {
                return num3;
            }

            public List<BuysDataBean> getBuys() {
                return buys;
            }

            /**
             * All four fields are int, and time here is an int, unlike the long end_at in
             * DragonHistoryResponse.
             */
            public static class BuysDataBean {
                private int type;
                private int time;
                private int buy_money;
                private int return_money;

                public int getType() {
                    return type;
                }

                public int getTime() {
                    return time;
                }

                public int getBuy_money() {
                    return buy_money;
                }

                public int getReturn_money() {
                    return return_money;
                }
            }
        }
    }
}
