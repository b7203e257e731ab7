package app.api;

import c.f.e.t;

import h.d0;
import h.w;

import j.b_2;
import j.c0.j_2;
import j.c0.m;
import j.c0.o;

/**
 * Every request in this interface goes to the same path, /_api/index.php. The server operation is
 * picked by the ssid value, which is usually fixed in the path's query string. Spelling and casing
 * of these values vary between entries (Member.add beside member.choice, alram.listing), so a new
 * entry should copy the exact string it needs rather than follow a pattern.
 */
public interface ApiService {
    @j.c0.d_2
    @m("/_api/index.php?ssid=member.choice")
    b_2 <t> chooseMember(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("phone") String phone,
            @j.c0.b_2("device_id") String deviceId,
            @j.c0.b_2("app_version") String appVersion,
            @j.c0.b_2("registration_key") String registrationKey
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=Member.add")
    b_2 <t> addMember(
            @j.c0.b_2("email") String email,
            @j.c0.b_2("pw") String pw,
            @j.c0.b_2("login_type") String loginType,
            @j.c0.b_2("sns_id") String snsId,
            @j.c0.b_2("device_type_id") String deviceTypeId,
            @j.c0.b_2("device_id") String deviceId,
            @j.c0.b_2("app_version") String appVersion,
            @j.c0.b_2("registration_key") String registrationKey
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.get_by_no")
    b_2 <t> getMemberByNo(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.get_by_email")
    b_2 <t> getMemberByEmail(
            @j.c0.b_2("email") String email
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.out")
    b_2 <t> withdrawMember(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.get_cert_info")
    b_2 <t> getMemberCertInfo(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("period") String period
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.set_update_nick_v2")
    b_2 <t> updateMemberNick(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("nick") String nick
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.update_favorite_artist")
    b_2 <t> updateFavoriteArtist(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.verify_auth_pin")
    b_2 <t> verifyAuthPin(
            @j.c0.b_2("phone") String phone,
            @j.c0.b_2("pin") String pin,
            @j.c0.b_2("device_id") String deviceId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.send_auth_pin")
    b_2 <t> sendAuthPin(
            @j.c0.b_2("phone") String phone
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.put_rcmd_code")
    b_2 <t> putMemberRcmdCode(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("rcmd_code") String rcmdCode
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.get_rcmd_code")
    b_2 <t> getMemberRcmdCode(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=member.get_level_top_n")
    b_2 <t> getMemberLevelTopN(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=Member.login_after")
    b_2 <t> loginAfterMember(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("device_type_id") String deviceTypeId,
            @j.c0.b_2("device_id") String deviceId,
            @j.c0.b_2("app_version") String appVersion,
            @j.c0.b_2("registration_key") String registrationKey
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=Member.login")
    b_2 <t> loginMember(
            @j.c0.b_2("email") String email,
            @j.c0.b_2("pw") String pw,
            @j.c0.b_2("login_type") String loginType,
            @j.c0.b_2("sns_id") String snsId
    );

    /**
     * last_no comes before record here, while getPointRankingList and others take record first.
     * Both are int, so swapped arguments compile without complaint.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=alram.listing")
    b_2 <t> getAlarmList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("record") int record
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.get")
    b_2 <t> getMemberMission(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberAlarm.get")
    b_2 <t> getMemberAlarm(
            @j.c0.b_2("member_no") String memberNo
    );

    /**
     * All five flags are Strings sent exactly as passed; this interface does no boolean
     * conversion.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=memberAlarm.set_all")
    b_2 <t> setAllMemberAlarm(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("favorite_yn") String favoriteYn,
            @j.c0.b_2("community_yn") String communityYn,
            @j.c0.b_2("event_yn") String eventYn,
            @j.c0.b_2("admin_yn") String adminYn,
            @j.c0.b_2("etc_yn") String etcYn
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.check_mission_ad_movie")
    b_2 <t> checkMissionAdMovie(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.check_mission_podong")
    b_2 <t> checkMissionPodong(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.check_mission_view_blog")
    b_2 <t> checkMissionViewBlog(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.check_mission_get_cert")
    b_2 <t> checkMissionGetCert(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberMission.bonus")
    b_2 <t> getMissionBonus(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=common.check_app_version")
    b_2 <t> checkAppVersion(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("device_type_id") String deviceTypeId,
            @j.c0.b_2("app_version") String appVersion,
            @j.c0.b_2("device_id") String deviceId
    );

    /**
     * price is an int here and in addPaySales, so amounts are whole numbers within int range. The
     * order_no that addPaySales takes is an int as well.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=pay.order_add")
    b_2 <t> addPayOrder(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("product_no") int productNo,
            @j.c0.b_2("price") int price
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=pay.sales_add")
    b_2 <t> addPaySales(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("order_no") int orderNo,
            @j.c0.b_2("price") int price,
            @j.c0.b_2("pay_type") String payType,
            @j.c0.b_2("sku") String sku,
            @j.c0.b_2("order_id") String orderId,
            @j.c0.b_2("token") String token
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=point.ranking_get_all")
    b_2 <t> getPointRankingList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("gubun") String gubun,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("term") String term
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=point.vod_point")
    b_2 <t> getVodPoint(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("vod_no") int vodNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=point.buy_vote_ticket")
    b_2 <t> buyVoteTicket(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("point_amount") int pointAmount
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=MemberBookmark.set")
    b_2 <t> setMemberBookmark(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("vod_no") int vodNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=MemberBookmark.del")
    b_2 <t> deleteMemberBookmark(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("vod_no") int vodNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=MemberBookmark.get_all")
    b_2 <t> getMemberBookmarkList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("gb") String gb,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=MemberPointHistory.listing")
    b_2 <t> getMemberPointHistoryList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("gubun") String gubun,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.put_ticket_init")
    b_2 <t> initVoteTicket(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.my_vote_ticket_info")
    b_2 <t> getMyVoteTicketInfo(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.do_vote")
    b_2 <t> doVote(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("vote_cnt") int voteCnt
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.put_ticket_ad")
    b_2 <t> putVoteTicketAd(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("amount") int amount,
            @j.c0.b_2("ad_type") String adType
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.put_ticket_ad_point")
    b_2 <t> putVoteTicketAdPoint(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("ad_type") String adType,
            @j.c0.b_2("is_have_booster") String isHaveBooster,
            @j.c0.b_2("device_random_id") String deviceRandomId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.get_all_history")
    b_2 <t> getVoteHistoryList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("gubun") String gubun,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vote.ranking_get_all")
    b_2 <t> getVoteRankingList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("gubun") String gubun,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("term") String term
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=attendance.attendance")
    b_2 <t> checkAttendance(
            @j.c0.b_2("member_no") String memberNo
    );

    /**
     * last_no is a String here, as in getBoardList, getBoardStarList and getArtistVodList, while
     * the other listings take an int. Callers must pass the type each method declares.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=attendance.ranking")
    b_2 <t> getAttendanceRanking(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") String lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=attendance.listing")
    b_2 <t> getAttendanceList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artist.vote_listing")
    b_2 <t> getArtistVoteList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("sort") String sort,
            @j.c0.b_2("gender") String gender
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artist.artist_pic_like")
    b_2 <t> likeArtistPic(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_pic_no") int artistPicNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artist.artist_pic_unlike")
    b_2 <t> unlikeArtistPic(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_pic_no") int artistPicNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artist.stat")
    b_2 <t> getArtistStat(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record
    );

    /**
     * This is the text-only form of accuse.ins, and uploadAccusation reaches the same ssid with
     * files. Only this form sends comment_no.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=accuse.ins")
    b_2 <t> submitAccusationText(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("target_member_no") String targetMemberNo,
            @j.c0.b_2("accuse_type") String accuseType,
            @j.c0.b_2("accuse_reason") String accuseReason,
            @j.c0.b_2("cont") String cont,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId,
            @j.c0.b_2("comment_no") int commentNo
    );

    /**
     * This uses the same ssid as submitAccusationText, but every value goes out as a d0 part,
     * including board_no and the ssid itself. The caller builds the ssid part, and it has to match
     * the ssid already in the path. The short o here is the imported j.c0.o, the same annotation
     * the later uploads spell out in full. The three w.b_2 file parameters carry no key in their
     * annotation, unlike the named parts.
     */
    @j_2
    @m("/_api/index.php?ssid=accuse.ins")
    b_2 <t> uploadAccusation(
            @o("ssid") d0 ssid,
            @o("member_no") d0 memberNo,
            @o("target_member_no") d0 targetMemberNo,
            @o("accuse_type") d0 accuseType,
            @o("accuse_reason") d0 accuseReason,
            @o("cont") d0 cont,
            @o("board_no") d0 boardNo,
            @o w.b_2 file00,
            @o w.b_2 file01,
            @o w.b_2 file02,
            @o("board_id") d0 boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.listing")
    b_2 <t> getBoardList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("sort") String sort,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") String lastNo,
            @j.c0.b_2("category") int category,
            @j.c0.b_2("srch_artist_no") String srchArtistNo
    );

    /**
     * last_no precedes record here, the reverse of getBoardList. Both are int, so the compiler
     * will not catch a swap.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=board.view")
    b_2 <t> viewBoard(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("sort") String sort
    );

    /**
     * This is the text-only form of board.ins. uploadBoard sends the same ssid with category,
     * board_id and a file added.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=board.ins")
    b_2 <t> insertBoard(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("nick") String nick,
            @j.c0.b_2("cont") String cont
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.del")
    b_2 <t> deleteBoard(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.cmt_ins")
    b_2 <t> insertBoardComment(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("cont") String cont
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.cmt_del")
    b_2 <t> deleteBoardComment(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("comment_no") int commentNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.inc_download")
    b_2 <t> incrementBoardDownload(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.inc_like")
    b_2 <t> incrementBoardLike(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=board.inc_hate")
    b_2 <t> incrementBoardHate(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo
    );

    /**
     * This uses the same ssid as insertBoard, adding category, board_id and one file part. The
     * ssid also goes out as a caller-built part, which has to match the path.
     */
    @j_2
    @m("/_api/index.php?ssid=board.ins")
    b_2 <t> uploadBoard(
            @j.c0.o("ssid") d0 ssid,
            @j.c0.o("member_no") d0 memberNo,
            @j.c0.o("artist_no") d0 artistNo,
            @j.c0.o("category") d0 category,
            @j.c0.o("nick") d0 nick,
            @j.c0.o("cont") d0 cont,
            @j.c0.o w.b_2 file,
            @j.c0.o("board_id") d0 boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vs.listing")
    b_2 <t> getVsList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("sort") String sort
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vs.view")
    b_2 <t> viewVs(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("record") int record
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=vs.inc_pick")
    b_2 <t> incrementVsPick(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("item_no") int itemNo
    );

    /**
     * Like the other uploads, the ssid travels twice: once in the path and once as a caller-built
     * part. Three file parts follow, the first named thumbnail.
     */
    @j_2
    @m("/_api/index.php?ssid=shuttle.put")
    b_2 <t> putShuttle(
            @j.c0.o("ssid") d0 ssid,
            @j.c0.o("member_no") d0 memberNo,
            @j.c0.o("category") d0 category,
            @j.c0.o("cont") d0 cont,
            @o w.b_2 thumbnail,
            @o w.b_2 file01,
            @o w.b_2 file02
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.listing")
    b_2 <t> getBoardStarList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_id") String boardId,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") String lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.cmt_del")
    b_2 <t> deleteBoardStarComment(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("comment_no") int commentNo,
            @j.c0.b_2("board_id") String boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.view")
    b_2 <t> viewBoardStar(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("sort") String sort
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.inc_like")
    b_2 <t> incrementBoardStarLike(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.inc_download")
    b_2 <t> incrementBoardStarDownload(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.cmt_ins")
    b_2 <t> insertBoardStarComment(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId,
            @j.c0.b_2("cont") String cont
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.get_belmetix_main_data")
    b_2 <t> getBoardBelmeTixMainData(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardStar.del")
    b_2 <t> deleteBoardStar(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberBlock.block_by_board")
    b_2 <t> blockMemberByBoard(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo,
            @j.c0.b_2("board_id") String boardId
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artistVod.play_start")
    b_2 <t> startArtistVodPlay(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_vod_no") int artistVodNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artistVod.play_end")
    b_2 <t> endArtistVodPlay(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_vod_no") int artistVodNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=artistVod.listing")
    b_2 <t> getArtistVodList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("keyword") String keyword,
            @j.c0.b_2("sort") String sort,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") String lastNo,
            @j.c0.b_2("srch_artist_name") String srchArtistName,
            @j.c0.b_2("srch_vod_name") String srchVodName
    );

    /**
     * This sends three file parts and a link part. Unlike uploadBoard, there is no board_id.
     */
    @j_2
    @m("/_api/index.php?ssid=boardPromo.ins")
    b_2 <t> uploadBoardPromo(
            @j.c0.o("ssid") d0 ssid,
            @j.c0.o("member_no") d0 memberNo,
            @j.c0.o("nick") d0 nick,
            @j.c0.o("title") d0 title,
            @j.c0.o("cont") d0 cont,
            @j.c0.o("link") d0 link,
            @j.c0.o w.b_2 file01,
            @j.c0.o w.b_2 file02,
            @j.c0.o w.b_2 file03
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardPromo.listing")
    b_2 <t> getBoardPromoList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("record") int record
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=boardPromo.inc_like")
    b_2 <t> incrementBoardPromoLike(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("board_no") int boardNo
    );

    /**
     * Several listings share this method. The caller names the operation through ssid because the
     * path carries none. Java requires every argument, so callers pass a value for each of term,
     * gubun, record, artist_no and board_id on every call.
     */
    @j.c0.d_2
    @m("/_api/index.php")
    b_2 <t> getListByTermAndGubun(
            @j.c0.b_2("ssid") String ssid,
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("term") String term,
            @j.c0.b_2("gubun") String gubun,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("board_id") String boardId
    );

    /**
     * This follows the same pattern as getListByTermAndGubun: ssid comes from the caller, not the
     * path. is_html is a String passed through unchanged.
     */
    @j.c0.d_2
    @m("/_api/index.php")
    b_2 <t> getListWithHtml(
            @j.c0.b_2("ssid") String ssid,
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("last_no") int lastNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("is_html") String isHtml
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=logClick.my_action_info")
    b_2 <t> getMyLogClickActionInfo(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("action_code") String actionCode);

    @j.c0.d_2
    @m("/_api/index.php?ssid=logClick.add_log")
    b_2 <t> addLogClick(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("action_code") String actionCode);

    @j.c0.d_2
    @m("/_api/index.php?ssid=luckyNumber.get_today_number_list")
    b_2 <t> getTodayLuckyNumberList(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=product.get_all")
    b_2 <t> getProductList(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=ppobkki.get_list")
    b_2 <t> getPpobkkiList(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=ppobkki.play")
    b_2 <t> playPpobkki(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("no") int ppobkkiNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=ppobkkiAd.get_ready")
    b_2 <t> getPpobkkiAdReady(
            @j.c0.b_2("member_no") String memberNo
    );

    /**
     * The "no" key is filled from deviceRandomIdNo, the same key playPpobkki fills with its
     * ppobkki number.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=ppobkkiAd.play")
    b_2 <t> playPpobkkiAd(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("no") int deviceRandomIdNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=memberItem.get_all")
    b_2 <t> getMemberItemList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("product_type") String productType
    );

    //region Donate
    @j.c0.d_2
    @m("/_api/index.php?ssid=donate.donate")
    b_2 <t> donate(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("point") long point
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=donate.ing_list")
    b_2 <t> getDonateIngList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=donate.done_list")
    b_2 <t> getDonateDoneList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=donate.done_st_list")
    b_2 <t> getDonateDoneStatusList(
            @j.c0.b_2("member_no") String memberNo
    );

    @j.c0.d_2
    @m("/_api/index.php?ssid=donate.member_list")
    b_2 <t> getDonateMemberList(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("artist_no") int artistNo,
            @j.c0.b_2("donate_goal_no") int donateGoalNo,
            @j.c0.b_2("record") int record,
            @j.c0.b_2("last_no") int lastNo
    );
    //endregion

    @j.c0.d_2
    @m("/_api/index.php?ssid=SlidePuzzle.ranking")
    b_2 <t> getSlidePuzzleRanking(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("lv") int record
    );

    /**
     * Keys and Java names differ here. lv is filled from record and page from last_no, so the
     * annotation key, not the parameter name, decides what is sent. The same holds for lv in
     * getSlidePuzzleRanking above.
     */
    @j.c0.d_2
    @m("/_api/index.php?ssid=SlidePuzzle.rank1")
    b_2 <t> getSlidePuzzleRank(
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("lv") int record,
            @j.c0.b_2("page") int last_no,
            @j.c0.b_2("pagenum") int pagenum
    );

    /**
     * The path has no ssid query here, so the operation is chosen only by the ssid argument.
     * Whatever string the caller passes is what gets sent. The int no goes out under the key "no",
     * and this interface gives it no fixed meaning.
     */
    @j.c0.d_2
    @m("/_api/index.php")
    b_2 <t> requestBySsid(
            @j.c0.b_2("ssid") String ssid,
            @j.c0.b_2("member_no") String memberNo,
            @j.c0.b_2("no") int no
    );
}
