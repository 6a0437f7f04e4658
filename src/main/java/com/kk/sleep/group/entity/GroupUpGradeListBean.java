/*
 * Holds a grade upgrade list reply: a code, and a DataEntity with cur_max_count plus a list of
 * GradesEntity rows. Each row pairs a grade_id and max_count with two double amounts, red_bean and
 * time_capsule.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;
import java.util.List;

public class GroupUpGradeListBean implements Serializable{
    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * A non-static inner class, so each DataEntity, and each GradesEntity inside it, keeps a
     * hidden reference to its outer instance. It must be created as outer.new DataEntity().
     */
    public class DataEntity implements Serializable {
        private int cur_max_count;
        /**
         * grades is null until setGrades runs, and the setter keeps the caller's list itself, not
         * a copy.
         */
        private List<GradesEntity> grades;

        public void setGrades(List<GradesEntity> grades) {
            this.grades = grades;
        }

        public void setCur_max_count(int cur_max_count) {
            this.cur_max_count = cur_max_count;
        }

        public List<GradesEntity> getGrades() {
            return grades;
        }

        public int getCur_max_count() {
            return cur_max_count;
        }

        public class GradesEntity implements Serializable {
            private int max_count;
            private int grade_id;
            /**
             * red_bean and time_capsule are doubles, so decimal amounts may not be exact; for
             * example, 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double red_bean;
            private double time_capsule;

            public void setMax_count(int max_count) {
                this.max_count = max_count;
            }

            public void setGrade_id(int grade_id) {
                this.grade_id = grade_id;
            }

            public void setRed_bean(double red_bean) {
                this.red_bean = red_bean;
            }

            public void setTime_capsule(double time_capsule) {
                this.time_capsule = time_capsule;
            }

            public int getMax_count() {
                return max_count;
            }

            public int getGrade_id() {
                return grade_id;
            }

            public double getRed_bean() {
                return red_bean;
            }

            public double getTime_capsule() {
                return time_capsule;
            }
        }
    }
}
