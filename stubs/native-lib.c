/*
 * Stand-in for the app's native library "native-lib", which holds the key material.
 * The key material stays hidden: each function returns a key part read from an environment
 * variable (set in one place, the pom, for the app's JVM and the replacement servers alike).
 */
#include <jni.h>
#include <stdlib.h>

static jstring part(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

#define KEY_PART(cls, method, var) \
    JNIEXPORT jstring JNICALL Java_com_dradetor_mobile_register_common_libary_##cls##_##method( \
        JNIEnv *env, jobject self) { return part(env, var); }

KEY_PART(subfunction_DrugBookingHelper, encCodeP1, "AFHC_DES3_KEY")
KEY_PART(subfunction_DrugBookingHelper, encCodeP2, "AFHC_DES3_IV")
KEY_PART(data_CheckupDateInfo, encCodeP1, "AFHC_DES3_KEY")
KEY_PART(data_CheckupDateInfo, encCodeP2, "AFHC_DES3_IV")
KEY_PART(data_InspectionDateInfo, encCodeP1, "AFHC_DES3_KEY")
KEY_PART(data_InspectionDateInfo, encCodeP2, "AFHC_DES3_IV")
KEY_PART(data_UserInfo, encCodeP1, "AFHC_AES_IV")
KEY_PART(data_UserInfo, encCodeP2, "AFHC_AES_KEY")
KEY_PART(his_data_HospitalReqItem, hospKey, "AFHC_HOSP_KEY")
KEY_PART(his_data_HospitalReqItem, hospRndSrc, "AFHC_HOSP_RND")
KEY_PART(subfunction_CheckupReportHelper, encCodeP1, "AFHC_DES3_KEY")
KEY_PART(subfunction_CheckupReportHelper, encCodeP2, "AFHC_DES3_IV")
