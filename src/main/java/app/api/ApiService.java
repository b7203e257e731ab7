/*
 * Declares the Retrofit endpoint contract for one server script, /_api/index.php, where an ssid
 * value picks the server action: most methods fix it in the path query, three form methods send it
 * as a field, and the four multipart methods also send it as a part. Retrofit builds the
 * implementation from these annotations, and each method returns an unexecuted Call whose response
 * body becomes a Gson JsonObject. The Retrofit instance must therefore have a Gson converter
 * registered. Nothing is sent until execute or enqueue runs. Paged listings pass a record count
 * and a last_no cursor.
 */
package app.api;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each path begins with a slash, so Retrofit resolves it against the host root of the base URL and
 * drops any path in the base URL. A base URL ending in /v1/ still posts to /_api/index.php on that
 * host.
 */
public interface ApiService {
    /**
     * All five values are Strings sent as form fields. Retrofit skips a null field value, so
     * passing a null registrationKey sends four fields rather than an empty registration_key.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.choice")
    Call <JsonObject> chooseMember(
            @Field("member_no") String memberNo,
            @Field("phone") String phone,
            @Field("device_id") String deviceId,
            @Field("app_version") String appVersion,
            @Field("registration_key") String registrationKey
    );

    /**
     * In one request, this carries the credential keys that loginMember sends and the device and
     * version keys that loginAfterMember sends.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=Member.add")
    Call <JsonObject> addMember(
            @Field("email") String email,
            @Field("pw") String pw,
            @Field("login_type") String loginType,
            @Field("sns_id") String snsId,
            @Field("device_type_id") String deviceTypeId,
            @Field("device_id") String deviceId,
            @Field("app_version") String appVersion,
            @Field("registration_key") String registrationKey
    );

    /**
     * Looks a member up by number alone. The same one-field shape recurs in many methods below
     * where member_no is the only form field.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.get_by_no")
    Call <JsonObject> getMemberByNo(
            @Field("member_no") String memberNo
    );

    /**
     * The email goes URL-encoded in the request body, not in the query string, so it does not
     * appear in the request URL.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.get_by_email")
    Call <JsonObject> getMemberByEmail(
            @Field("email") String email
    );

    /**
     * Only member_no is sent. The returned Call does nothing until it is executed, so building it
     * without executing it sends no request.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.out")
    Call <JsonObject> withdrawMember(
            @Field("member_no") String memberNo
    );

    /**
     * artistNo is a primitive int, so it is always sent in decimal form (7 becomes artist_no=7).
     * period is a String and is dropped when null.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.get_cert_info")
    Call <JsonObject> getMemberCertInfo(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("period") String period
    );

    /**
     * nick is sent exactly as given, and the interface adds no length or character check of its
     * own.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.set_update_nick_v2")
    Call <JsonObject> updateMemberNick(
            @Field("member_no") String memberNo,
            @Field("nick") String nick
    );

    /**
     * One artist number per call. Because the int is always present, this request cannot be built
     * without an artist_no field.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.update_favorite_artist")
    Call <JsonObject> updateFavoriteArtist(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo
    );

    /**
     * sendAuthPin sends only the phone. This call adds the pin and device_id, which sendAuthPin
     * never sends.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.verify_auth_pin")
    Call <JsonObject> verifyAuthPin(
            @Field("phone") String phone,
            @Field("pin") String pin,
            @Field("device_id") String deviceId
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.send_auth_pin")
    Call <JsonObject> sendAuthPin(
            @Field("phone") String phone
    );

    /**
     * The code is a String, so leading zeros or letters pass through unchanged instead of being
     * parsed as a number.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.put_rcmd_code")
    Call <JsonObject> putMemberRcmdCode(
            @Field("member_no") String memberNo,
            @Field("rcmd_code") String rcmdCode
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.get_rcmd_code")
    Call <JsonObject> getMemberRcmdCode(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=member.get_level_top_n")
    Call <JsonObject> getMemberLevelTopN(
            @Field("member_no") String memberNo
    );

    /**
     * Takes member_no rather than email and pw, so the caller must already hold a member number
     * when building this call.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=Member.login_after")
    Call <JsonObject> loginAfterMember(
            @Field("member_no") String memberNo,
            @Field("device_type_id") String deviceTypeId,
            @Field("device_id") String deviceId,
            @Field("app_version") String appVersion,
            @Field("registration_key") String registrationKey
    );

    /**
     * email and snsId are both Strings. Passing null for either leaves that key out of the form
     * entirely, which differs from sending it as an empty value.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=Member.login")
    Call <JsonObject> loginMember(
            @Field("email") String email,
            @Field("pw") String pw,
            @Field("login_type") String loginType,
            @Field("sns_id") String snsId
    );

    /**
     * last_no and record are ints, so both are always sent, and a zero cursor goes out as
     * last_no=0 rather than being omitted.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=alram.listing")
    Call <JsonObject> getAlarmList(
            @Field("member_no") String memberNo,
            @Field("last_no") int lastNo,
            @Field("record") int record
    );

    /**
     * The check_mission methods further down share this memberMission prefix but each post to
     * their own ssid with member_no alone.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.get")
    Call <JsonObject> getMemberMission(
            @Field("member_no") String memberNo
    );

    /**
     * Shares the memberAlarm prefix with setAllMemberAlarm below but sends only member_no.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberAlarm.get")
    Call <JsonObject> getMemberAlarm(
            @Field("member_no") String memberNo
    );

    /**
     * Each of the five flags is a String sent under its own _yn key. A null flag is omitted, so
     * the request can carry fewer than six fields.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberAlarm.set_all")
    Call <JsonObject> setAllMemberAlarm(
            @Field("member_no") String memberNo,
            @Field("favorite_yn") String favoriteYn,
            @Field("community_yn") String communityYn,
            @Field("event_yn") String eventYn,
            @Field("admin_yn") String adminYn,
            @Field("etc_yn") String etcYn
    );

    /**
     * The mission being checked comes only from the ssid in the path. Every check_mission method
     * sends the same single field, so each mission needs its own method and path.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.check_mission_ad_movie")
    Call <JsonObject> checkMissionAdMovie(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.check_mission_podong")
    Call <JsonObject> checkMissionPodong(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.check_mission_view_blog")
    Call <JsonObject> checkMissionViewBlog(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.check_mission_get_cert")
    Call <JsonObject> checkMissionGetCert(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberMission.bonus")
    Call <JsonObject> getMissionBonus(
            @Field("member_no") String memberNo
    );

    /**
     * app_version is a String, so a version such as 1.10.0 is sent verbatim instead of as a number
     * that would lose its dots.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=common.check_app_version")
    Call <JsonObject> checkAppVersion(
            @Field("member_no") String memberNo,
            @Field("device_type_id") String deviceTypeId,
            @Field("app_version") String appVersion,
            @Field("device_id") String deviceId
    );

    /**
     * price is an int, which caps it at 2147483647. addPaySales below takes an order_no int that
     * the caller has to supply.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=pay.order_add")
    Call <JsonObject> addPayOrder(
            @Field("member_no") String memberNo,
            @Field("product_no") int productNo,
            @Field("price") int price
    );

    /**
     * Mixes int and String fields. order_no and price are always sent, while pay_type, sku,
     * order_id and token drop out of the body when null.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=pay.sales_add")
    Call <JsonObject> addPaySales(
            @Field("member_no") String memberNo,
            @Field("order_no") int orderNo,
            @Field("price") int price,
            @Field("pay_type") String payType,
            @Field("sku") String sku,
            @Field("order_id") String orderId,
            @Field("token") String token
    );

    /**
     * Sends the same five keys in the same parameter order as getVoteRankingList, but under the
     * point ssid. gubun and term are passed through as given.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=point.ranking_get_all")
    Call <JsonObject> getPointRankingList(
            @Field("member_no") String memberNo,
            @Field("gubun") String gubun,
            @Field("record") int record,
            @Field("last_no") int lastNo,
            @Field("term") String term
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=point.vod_point")
    Call <JsonObject> getVodPoint(
            @Field("member_no") String memberNo,
            @Field("vod_no") int vodNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=point.buy_vote_ticket")
    Call <JsonObject> buyVoteTicket(
            @Field("member_no") String memberNo,
            @Field("point_amount") int pointAmount
    );

    /**
     * Set and delete send identical keys, so only the ssid in the path tells the two requests
     * apart.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=MemberBookmark.set")
    Call <JsonObject> setMemberBookmark(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("vod_no") int vodNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=MemberBookmark.del")
    Call <JsonObject> deleteMemberBookmark(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("vod_no") int vodNo
    );

    /**
     * gb is a String filter and can be omitted with null. artistNo is primitive, so artist_no is
     * always present, even when the caller passes a value such as 0.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=MemberBookmark.get_all")
    Call <JsonObject> getMemberBookmarkList(
            @Field("member_no") String memberNo,
            @Field("gb") String gb,
            @Field("artist_no") int artistNo,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    /**
     * Paged like the other history listings, with record and last_no as ints that are always sent,
     * plus a gubun String.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=MemberPointHistory.listing")
    Call <JsonObject> getMemberPointHistoryList(
            @Field("member_no") String memberNo,
            @Field("gubun") String gubun,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.put_ticket_init")
    Call <JsonObject> initVoteTicket(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.my_vote_ticket_info")
    Call <JsonObject> getMyVoteTicketInfo(
            @Field("member_no") String memberNo
    );

    /**
     * vote_cnt is sent as given, so voteCnt 3 posts vote_cnt=3 alongside the chosen artist_no.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.do_vote")
    Call <JsonObject> doVote(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("vote_cnt") int voteCnt
    );

    /**
     * Unlike putVoteTicketAdPoint, this call sends an int amount and no booster or device fields.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.put_ticket_ad")
    Call <JsonObject> putVoteTicketAd(
            @Field("member_no") String memberNo,
            @Field("amount") int amount,
            @Field("ad_type") String adType
    );

    /**
     * is_have_booster is a String rather than a boolean, so the caller picks its exact text.
     * device_random_id is a String here, while playPpobkkiAd sends an int under no.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.put_ticket_ad_point")
    Call <JsonObject> putVoteTicketAdPoint(
            @Field("member_no") String memberNo,
            @Field("ad_type") String adType,
            @Field("is_have_booster") String isHaveBooster,
            @Field("device_random_id") String deviceRandomId
    );

    /**
     * Same keys and parameter order as getMemberPointHistoryList, under the vote ssid.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.get_all_history")
    Call <JsonObject> getVoteHistoryList(
            @Field("member_no") String memberNo,
            @Field("gubun") String gubun,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vote.ranking_get_all")
    Call <JsonObject> getVoteRankingList(
            @Field("member_no") String memberNo,
            @Field("gubun") String gubun,
            @Field("record") int record,
            @Field("last_no") int lastNo,
            @Field("term") String term
    );

    /**
     * A Retrofit Call runs only once, so retrying this request means calling clone on the returned
     * Call or calling the method again.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=attendance.attendance")
    Call <JsonObject> checkAttendance(
            @Field("member_no") String memberNo
    );

    /**
     * last_no is a String here but an int in getAttendanceList below. This ranking can leave the
     * cursor out by passing null, while the list always sends one.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=attendance.ranking")
    Call <JsonObject> getAttendanceRanking(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") String lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=attendance.listing")
    Call <JsonObject> getAttendanceList(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    /**
     * sort and gender are Strings that disappear from the body when null, while record and last_no
     * are always sent.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artist.vote_listing")
    Call <JsonObject> getArtistVoteList(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") int lastNo,
            @Field("sort") String sort,
            @Field("gender") String gender
    );

    /**
     * Like and unlike send the same two keys and differ only by ssid.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artist.artist_pic_like")
    Call <JsonObject> likeArtistPic(
            @Field("member_no") String memberNo,
            @Field("artist_pic_no") int artistPicNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artist.artist_pic_unlike")
    Call <JsonObject> unlikeArtistPic(
            @Field("member_no") String memberNo,
            @Field("artist_pic_no") int artistPicNo
    );

    /**
     * Takes a record count but no last_no, so there is no cursor for asking for a later page.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artist.stat")
    Call <JsonObject> getArtistStat(
            @Field("member_no") String memberNo,
            @Field("record") int record
    );

    /**
     * Form counterpart of uploadAccusation on the same ssid. It sends comment_no, which the
     * multipart version lacks, and no files. board_no and comment_no are ints and always present.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=accuse.ins")
    Call <JsonObject> submitAccusationText(
            @Field("member_no") String memberNo,
            @Field("target_member_no") String targetMemberNo,
            @Field("accuse_type") String accuseType,
            @Field("accuse_reason") String accuseReason,
            @Field("cont") String cont,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId,
            @Field("comment_no") int commentNo
    );

    /**
     * This uses the same ssid as submitAccusationText, but every value goes out as a RequestBody part,
     * including board_no and the ssid itself. The caller builds the ssid part, and it has to match
     * the ssid already in the path. The named parts use the same Part annotation as the later uploads. The three MultipartBody.Part file parameters carry no key in their
     * annotation, unlike the named parts.
     */
    @Multipart
    @POST("/_api/index.php?ssid=accuse.ins")
    Call <JsonObject> uploadAccusation(
            @Part("ssid") RequestBody ssid,
            @Part("member_no") RequestBody memberNo,
            @Part("target_member_no") RequestBody targetMemberNo,
            @Part("accuse_type") RequestBody accuseType,
            @Part("accuse_reason") RequestBody accuseReason,
            @Part("cont") RequestBody cont,
            @Part("board_no") RequestBody boardNo,
            @Part MultipartBody.Part file00,
            @Part MultipartBody.Part file01,
            @Part MultipartBody.Part file02,
            @Part("board_id") RequestBody boardId
    );

    /**
     * category is an int and always sent. last_no and srch_artist_no are Strings that drop out
     * when null, so a first page can be requested with no cursor key at all.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.listing")
    Call <JsonObject> getBoardList(
            @Field("member_no") String memberNo,
            @Field("sort") String sort,
            @Field("record") int record,
            @Field("last_no") String lastNo,
            @Field("category") int category,
            @Field("srch_artist_no") String srchArtistNo
    );

    /**
     * Besides board_no, it takes last_no, record and sort, the same paging and ordering keys the
     * listings use.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.view")
    Call <JsonObject> viewBoard(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("last_no") int lastNo,
            @Field("record") int record,
            @Field("sort") String sort
    );

    /**
     * Form-only variant with no category, file or board_id. uploadBoard posts to the same ssid as
     * multipart and adds those three.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.ins")
    Call <JsonObject> insertBoard(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("nick") String nick,
            @Field("cont") String cont
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.del")
    Call <JsonObject> deleteBoard(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo
    );

    /**
     * deleteBoardComment identifies a comment by comment_no and sends no board_no, so deleting
     * needs the comment number rather than the board number.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.cmt_ins")
    Call <JsonObject> insertBoardComment(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("cont") String cont
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.cmt_del")
    Call <JsonObject> deleteBoardComment(
            @Field("member_no") String memberNo,
            @Field("comment_no") int commentNo
    );

    /**
     * The board inc_ calls each send member_no and board_no and differ only in the ssid.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.inc_download")
    Call <JsonObject> incrementBoardDownload(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.inc_like")
    Call <JsonObject> incrementBoardLike(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=board.inc_hate")
    Call <JsonObject> incrementBoardHate(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo
    );

    /**
     * Every text value, even a number like artist_no, must be wrapped by the caller as a
     * RequestBody. An unnamed MultipartBody.Part carries its own form name, for example one built
     * with MultipartBody.Part.createFormData. A null file part is skipped, so a post without an
     * image still sends the other parts in parameter order.
     */
    @Multipart
    @POST("/_api/index.php?ssid=board.ins")
    Call <JsonObject> uploadBoard(
            @Part("ssid") RequestBody ssid,
            @Part("member_no") RequestBody memberNo,
            @Part("artist_no") RequestBody artistNo,
            @Part("category") RequestBody category,
            @Part("nick") RequestBody nick,
            @Part("cont") RequestBody cont,
            @Part MultipartBody.Part file,
            @Part("board_id") RequestBody boardId
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vs.listing")
    Call <JsonObject> getVsList(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") int lastNo,
            @Field("sort") String sort
    );

    /**
     * Identifies the vs entry with the board_no key, as the board calls do.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vs.view")
    Call <JsonObject> viewVs(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("record") int record
    );

    /**
     * Adds item_no to the member_no and board_no pair. All three go out on every call, since both
     * numbers are ints.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=vs.inc_pick")
    Call <JsonObject> incrementVsPick(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("item_no") int itemNo
    );

    /**
     * Unlike uploadBoard and uploadAccusation, there is no board_id part. Each of the thumbnail
     * and two file parts can be null and is then left out.
     */
    @Multipart
    @POST("/_api/index.php?ssid=shuttle.put")
    Call <JsonObject> putShuttle(
            @Part("ssid") RequestBody ssid,
            @Part("member_no") RequestBody memberNo,
            @Part("category") RequestBody category,
            @Part("cont") RequestBody cont,
            @Part MultipartBody.Part thumbnail,
            @Part MultipartBody.Part file01,
            @Part MultipartBody.Part file02
    );

    /**
     * The boardStar calls add a board_id String next to the usual keys, and a null board_id is
     * omitted from the body.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.listing")
    Call <JsonObject> getBoardStarList(
            @Field("member_no") String memberNo,
            @Field("board_id") String boardId,
            @Field("record") int record,
            @Field("last_no") String lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.cmt_del")
    Call <JsonObject> deleteBoardStarComment(
            @Field("member_no") String memberNo,
            @Field("comment_no") int commentNo,
            @Field("board_id") String boardId
    );

    /**
     * Same paging and sort keys as viewBoard, plus board_id.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.view")
    Call <JsonObject> viewBoardStar(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId,
            @Field("last_no") int lastNo,
            @Field("record") int record,
            @Field("sort") String sort
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.inc_like")
    Call <JsonObject> incrementBoardStarLike(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.inc_download")
    Call <JsonObject> incrementBoardStarDownload(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId
    );

    /**
     * cont travels in the form body, so long comment text is not bound by URL length.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.cmt_ins")
    Call <JsonObject> insertBoardStarComment(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId,
            @Field("cont") String cont
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.get_belmetix_main_data")
    Call <JsonObject> getBoardBelmeTixMainData(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardStar.del")
    Call <JsonObject> deleteBoardStar(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId
    );

    /**
     * The member to block is given only through board_no and board_id. No target member number is
     * sent.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberBlock.block_by_board")
    Call <JsonObject> blockMemberByBoard(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo,
            @Field("board_id") String boardId
    );

    /**
     * Start and end send identical keys. Nothing in the interface ties an end call to its start
     * call beyond the shared member_no and artist_vod_no values.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artistVod.play_start")
    Call <JsonObject> startArtistVodPlay(
            @Field("member_no") String memberNo,
            @Field("artist_vod_no") int artistVodNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artistVod.play_end")
    Call <JsonObject> endArtistVodPlay(
            @Field("member_no") String memberNo,
            @Field("artist_vod_no") int artistVodNo
    );

    /**
     * artist_no and record are always sent. keyword, sort, last_no and both srch_ values are
     * Strings that are left out when null.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=artistVod.listing")
    Call <JsonObject> getArtistVodList(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("keyword") String keyword,
            @Field("sort") String sort,
            @Field("record") int record,
            @Field("last_no") String lastNo,
            @Field("srch_artist_name") String srchArtistName,
            @Field("srch_vod_name") String srchVodName
    );

    /**
     * Any of the three file parts may be null and is then left out. title and link are plain
     * RequestBody parts whose media type the caller chooses.
     */
    @Multipart
    @POST("/_api/index.php?ssid=boardPromo.ins")
    Call <JsonObject> uploadBoardPromo(
            @Part("ssid") RequestBody ssid,
            @Part("member_no") RequestBody memberNo,
            @Part("nick") RequestBody nick,
            @Part("title") RequestBody title,
            @Part("cont") RequestBody cont,
            @Part("link") RequestBody link,
            @Part MultipartBody.Part file01,
            @Part MultipartBody.Part file02,
            @Part MultipartBody.Part file03
    );

    /**
     * Here last_no comes before record in the parameter list, the reverse of several other
     * listings, though both are always sent.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardPromo.listing")
    Call <JsonObject> getBoardPromoList(
            @Field("member_no") String memberNo,
            @Field("last_no") int lastNo,
            @Field("record") int record
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=boardPromo.inc_like")
    Call <JsonObject> incrementBoardPromoLike(
            @Field("member_no") String memberNo,
            @Field("board_no") int boardNo
    );

    /**
     * The path has no ssid query, so the server action comes only from the ssid field. One method
     * can therefore reach any list action that takes these six keys, and a null ssid sends no
     * action at all.
     */
    @FormUrlEncoded
    @POST("/_api/index.php")
    Call <JsonObject> getListByTermAndGubun(
            @Field("ssid") String ssid,
            @Field("member_no") String memberNo,
            @Field("term") String term,
            @Field("gubun") String gubun,
            @Field("record") int record,
            @Field("artist_no") int artistNo,
            @Field("board_id") String boardId
    );

    /**
     * Uses the same ssid-as-field approach as getListByTermAndGubun. is_html is a String the
     * caller sets, and the response is converted to a JsonObject either way.
     */
    @FormUrlEncoded
    @POST("/_api/index.php")
    Call <JsonObject> getListWithHtml(
            @Field("ssid") String ssid,
            @Field("member_no") String memberNo,
            @Field("last_no") int lastNo,
            @Field("record") int record,
            @Field("is_html") String isHtml
    );

    /**
     * Reading and adding a click log send the same two keys and differ only by ssid.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=logClick.my_action_info")
    Call <JsonObject> getMyLogClickActionInfo(
            @Field("member_no") String memberNo,
            @Field("action_code") String actionCode);

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=logClick.add_log")
    Call <JsonObject> addLogClick(
            @Field("member_no") String memberNo,
            @Field("action_code") String actionCode);

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=luckyNumber.get_today_number_list")
    Call <JsonObject> getTodayLuckyNumberList(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=product.get_all")
    Call <JsonObject> getProductList(
            @Field("member_no") String memberNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=ppobkki.get_list")
    Call <JsonObject> getPpobkkiList(
            @Field("member_no") String memberNo
    );

    /**
     * The ppobkki number goes out under the bare key no.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=ppobkki.play")
    Call <JsonObject> playPpobkki(
            @Field("member_no") String memberNo,
            @Field("no") int ppobkkiNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=ppobkkiAd.get_ready")
    Call <JsonObject> getPpobkkiAdReady(
            @Field("member_no") String memberNo
    );

    /**
     * The argument named deviceRandomIdNo is sent under key no, the same key playPpobkki uses for
     * its number.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=ppobkkiAd.play")
    Call <JsonObject> playPpobkkiAd(
            @Field("member_no") String memberNo,
            @Field("no") int deviceRandomIdNo
    );

    /**
     * product_type narrows the request with a String, and null drops it from the body.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=memberItem.get_all")
    Call <JsonObject> getMemberItemList(
            @Field("member_no") String memberNo,
            @Field("product_type") String productType
    );

    //region Donate
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=donate.donate")
    Call <JsonObject> donate(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("point") long point
    );

    /**
     * ing_list and done_list send identical keys, and only the ssid differs.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=donate.ing_list")
    Call <JsonObject> getDonateIngList(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=donate.done_list")
    Call <JsonObject> getDonateDoneList(
            @Field("member_no") String memberNo,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=donate.done_st_list")
    Call <JsonObject> getDonateDoneStatusList(
            @Field("member_no") String memberNo
    );

    /**
     * Combines artist_no and donate_goal_no with the paging pair. Every value except member_no is
     * an int and always sent.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=donate.member_list")
    Call <JsonObject> getDonateMemberList(
            @Field("member_no") String memberNo,
            @Field("artist_no") int artistNo,
            @Field("donate_goal_no") int donateGoalNo,
            @Field("record") int record,
            @Field("last_no") int lastNo
    );
    //endregion

    @FormUrlEncoded
    @POST("/_api/index.php?ssid=SlidePuzzle.ranking")
    Call <JsonObject> getSlidePuzzleRanking(
            @Field("member_no") String memberNo,
            @Field("lv") int record
    );

    /**
     * Only the annotation keys reach the server. The argument named record is sent as lv and
     * last_no as page, so record 2 and last_no 1 give lv=2 and page=1, next to pagenum.
     */
    @FormUrlEncoded
    @POST("/_api/index.php?ssid=SlidePuzzle.rank1")
    Call <JsonObject> getSlidePuzzleRank(
            @Field("member_no") String memberNo,
            @Field("lv") int record,
            @Field("page") int last_no,
            @Field("pagenum") int pagenum
    );

    /**
     * Generic form call that reaches any action taking member_no and an int no by passing its ssid
     * as a field, with the same no key that playPpobkki sends.
     */
    @FormUrlEncoded
    @POST("/_api/index.php")
    Call <JsonObject> requestBySsid(
            @Field("ssid") String ssid,
            @Field("member_no") String memberNo,
            @Field("no") int no
    );
}
