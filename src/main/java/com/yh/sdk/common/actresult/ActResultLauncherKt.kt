package com.yh.sdk.common.actresult
