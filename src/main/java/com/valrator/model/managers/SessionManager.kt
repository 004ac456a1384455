/*
 * Keeps the login token and user id in Hawk under fixed keys. The getters read Hawk on every
 * access, and removeSession deletes both keys.
 */
package com.valrator.model.managers

import com.orhanobut.hawk.Hawk

class SessionManager private constructor() {
    val sessionToken :String?
        get() = Hawk.get("session_token",null)

    val userId :Int?
        get() = Hawk.get("user_id",null)


    companion object {
        @JvmStatic
        val sharedInstance : SessionManager by lazy { SessionManager() }
    }


    fun storeSessionToken(token:String){
        Hawk.put("session_token",token)
    }

    fun hasSession():Boolean{
        val token = sessionToken
        // A token made only of spaces, or a missing user id, counts as no session.
        return !(token.isNullOrBlank() || userId == null)
    }

    fun storeUserId(userId:Int){
        Hawk.put("user_id",userId)
    }

    fun removeSession(){
        Hawk.delete("session_token")
        Hawk.delete("user_id")
    }





}
