package com.yh.sdk.attribution.bean
