/*
 * Holds one checklist item's fields as public strings; being Serializable, the whole object can
 * travel as a single value.
 */
package com.dralalix.sureifylib.slidemenu.checklist.dto;

import java.io.Serializable;

public class FinacialDTO implements Serializable {
    /**
     * Each field starts as an empty string, not null, so an unset field can still be read as text.
     */
    public String header = "", status = "", deadLine = "", id = "", name = "", end_time = ""
            , start_time = "", deadline_date = "", description = "", tasksArray = "",type="", points = ""
            , tasks_cnt = "", financialName = "", financialDescription = "",
            tooltip_title = "", tooltip_info = "", tooltip_image="" , completion_date = ""
            , deadline_missed = "",task_title = "";



}
