package com.yh.sdk.common.opoaid.v2.provider

import com.yh.sdk.common.Resources

val AIDL_INTERFACE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val CONTENT_PROVIDER_CLIENT_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val BUNDLE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val EXCEPTION_THROWN = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_INFO_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_IS_NULL_OR_BLANK = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val ID_IS_INVALID = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val LIMIT_AD_TRACKING_IS_ENABLED = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val NO_AVAILABLE_COLUMN_INDEX = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val NO_IMPLEMENTATION_FOUND = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val QUERY_CURSOR_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SIGNATURE_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SIGNATURE_HASH_IS_NULL = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val SYSTEM_PROPS_METHOD_NOT_FOUND = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]

val PRIVACY_IS_NOT_ACCEPTED = Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]
