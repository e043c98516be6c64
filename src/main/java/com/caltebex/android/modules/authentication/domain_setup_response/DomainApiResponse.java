package com.caltebex.android.modules.authentication.domain_setup_response;

import java.io.Serializable;

import json.JsonField;

/**
 * Top-level domain-setup response. companyDetails may be null when the status does not report
 * success.
 */
public class DomainApiResponse implements Serializable {
    @JsonField("status")
    private String status;

    @JsonField("companyDetails")
    private CompanyDetails companyDetails;

    public CompanyDetails getCompanyDetails() {
        return companyDetails;
    }

    public String getStatus() {
        return status;
    }
}
