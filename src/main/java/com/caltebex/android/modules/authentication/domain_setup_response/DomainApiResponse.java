/*
 * Gson-mapped top-level reply of the domain setup call. It carries a status string and the nested
 * `CompanyDetails`, and both are read only through getters once parsed.
 */
package com.caltebex.android.modules.authentication.domain_setup_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DomainApiResponse implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("companyDetails")
    private CompanyDetails companyDetails;

    public CompanyDetails getCompanyDetails() {
        return companyDetails;
    }

    public String getStatus() {
        return status;
    }
}
