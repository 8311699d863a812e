package com.brirolor.mobileapi.entity;

import com.brirolor.http.ResultObj;

/**
 * The answer of GenerationVisitPwd: Data is the visitor password.
 */
public class GenerationVisitPwd extends ResultObj<String> {
}
