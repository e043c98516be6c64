/*
 * Plain holder for a response made of a status string and a result that holds lists of
 * departments, service categories, company locations and user groups. Every nested class is
 * non-static, so each instance belongs to an enclosing instance.
 */
package com.caltebex.android.Modules.UserManagement.Models;

import java.io.Serializable;
import java.util.List;

public class AddUser {

    public Result result;
    public String status;

    public class ServiceCategory {

        public String SC_CategoryId;
        public String SC_CategoryDescription;

    }

    /**
     * Only Department has accessors; the other holders expose public fields alone.
     */
    public class Department {

        public String DC_DepartmentCodeId;
        public String DC_DepartmentDescription;
        public String NAME;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getDC_DepartmentCodeId() {
            return DC_DepartmentCodeId;
        }

        public void setDC_DepartmentCodeId(String DC_DepartmentCodeId) {
            this.DC_DepartmentCodeId = DC_DepartmentCodeId;
        }

        public String getDC_DepartmentDescription() {
            return DC_DepartmentDescription;
        }

        public void setDC_DepartmentDescription(String DC_DepartmentDescription) {
            this.DC_DepartmentDescription = DC_DepartmentDescription;
        }

    }

    public class Result implements Serializable {

        /**
         * Every list starts as null, so a response without a key leaves that list null rather than
         * empty.
         */
        public List<Department> departments = null;
        public List<ServiceCategory> serviceCategories = null;
        public List<CompanyLocation> companyLocations = null;
        public List<Object> userGroups = null;

    }

    public class CompanyLocation {

        public String CL_CompanyLocationId;
        public String CL_LocationName;

    }

}
