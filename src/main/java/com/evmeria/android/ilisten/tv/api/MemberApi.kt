/*
 * Reads the signed-in member's profile, that is the id, nickname, avatar, VIP flag and VIP end
 * date, as a MemberInfoBean.
 */
package com.evmeria.android.ilisten.tv.api

import com.evmeria.android.ilisten.tv.bean.MemberInfoBean
import io.reactivex.Observable
import retrofit2.http.GET

/** The signed-in member; both names make the same call. */
interface MemberApi {
    @GET("member/info")
    fun getMyMemberInfo(): Observable<MemberInfoBean>

    @GET("member/info")
    fun memberInfos(): Observable<MemberInfoBean>
}
