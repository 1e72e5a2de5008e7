/*
 * Holds an album, its chapters and its purchase item, and lets them be passed between components
 * as Parcelables. Each class writes and reads its fields through a Parcel in one fixed order, and
 * the reader must match the writer field for field. AudioBean parcels only its id, name, cover
 * links, VIP flag and nested GoodsBean, so every other field, chapters included, comes back at its
 * default after unparceling.
 */
package com.evmeria.android.ilisten.tv.bean

import android.os.Parcel
import android.os.Parcelable

class AudioBean() : Parcelable {
    var id: String? = null
    var audio_id: Int = 0   //专辑ID
    var audio_name: String? = null  //专辑名
    var audio_icon: String? = null  //专辑封面链接
    var audio_icon_original: String? = null //专辑封面链接（高清原图）
    var vip_is_free: Boolean = false
    var audio_age_from: Int = 0
    var audio_age_to: Int = 0
    var in_status: Int = 0
    var editor_comment: String? = null
    var audio_author_name: String? = null
    var audio_description: String? = null
    var chapter_count: Int = 0  // 章节总数
    var audio_writer_name: String? = null   //编剧
    var isAudio_exclusive: Boolean = false  //是否独播
    var audio_age_label: String? = null // 适用人群
    var audio_intro: String? = null //简介
    var isAudio_creative: Boolean = false  //是否原创
    var goods: GoodsBean? = null
    var chapters: List<ChaptersBean>? = null

    /**
     * Reads in exactly the order writeToParcel writes: id, audio_id, name, the two cover links,
     * the VIP flag, then goods; fields not read keep the defaults set above.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        audio_id = parcel.readInt()
        audio_name = parcel.readString()
        audio_icon = parcel.readString()
        audio_icon_original = parcel.readString()
        // Booleans travel as one byte: any nonzero byte reads as true, matching the 1 written for
        // true.
        vip_is_free = parcel.readByte() != 0.toByte()
        // Needs GoodsBean's class loader to locate its CREATOR; a null goods written on the other
        // side reads back as null.
        goods = parcel.readParcelable(GoodsBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(audio_id)
        parcel.writeString(audio_name)
        parcel.writeString(audio_icon)
        parcel.writeString(audio_icon_original)
        parcel.writeByte(if (vip_is_free) 1 else 0)
        parcel.writeParcelable(goods, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the outer class gets the static CREATOR field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AudioBean> {
        override fun createFromParcel(parcel: Parcel): AudioBean {
            return AudioBean(parcel)
        }

        /**
         * Returns all-null slots of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<AudioBean?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * One chapter; its parcel form covers all eight fields in declaration order.
     */
    class ChaptersBean() : Parcelable {
        var id: String? = null
        var chapter_id: Int = 0 //章节ID
        var chapter_name: String? = null    //章节名
        var audio_id: Int = 0   //专辑ID
        var play_url: String? = null    //收听链接
        var totaltime: Int = 0  //章节时长
        var filesize: Int = 0   //章节文件大小
        var is_free: Boolean = false    //是否免费收听

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            chapter_id = parcel.readInt()
            chapter_name = parcel.readString()
            audio_id = parcel.readInt()
            play_url = parcel.readString()
            totaltime = parcel.readInt()
            filesize = parcel.readInt()
            is_free = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeInt(chapter_id)
            parcel.writeString(chapter_name)
            parcel.writeInt(audio_id)
            parcel.writeString(play_url)
            parcel.writeInt(totaltime)
            parcel.writeInt(filesize)
            parcel.writeByte(if (is_free) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ChaptersBean> {
            override fun createFromParcel(parcel: Parcel): ChaptersBean {
                return ChaptersBean(parcel)
            }

            override fun newArray(size: Int): Array<ChaptersBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Purchase item; only goods_id, goods_name, goods_price and pay_mode cross a Parcel, so
     * obj_id, obj_type and goods_old_price come back as null or 0.
     */
    class GoodsBean() : Parcelable {
        var obj_id: Int = 0
        var obj_type: String? = null
        var goods_id: Int = 0   //商品ID
        var goods_name: String? = null  //商品名称
        var goods_price: Int = 0    //商品价格
        var goods_old_price: Int = 0    //商品原价
        var pay_mode: Int = 0 //支付模式

        /**
         * Must read the same four fields in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            goods_id = parcel.readInt()
            goods_name = parcel.readString()
            goods_price = parcel.readInt()
            pay_mode = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(goods_id)
            parcel.writeString(goods_name)
            parcel.writeInt(goods_price)
            parcel.writeInt(pay_mode)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GoodsBean> {
            override fun createFromParcel(parcel: Parcel): GoodsBean {
                return GoodsBean(parcel)
            }

            override fun newArray(size: Int): Array<GoodsBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
