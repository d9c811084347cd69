package com.privorix.common.dto;

/**
 * 上传图片bean
 */
public class UploadPhotoBean {

    /**
     * data : {"id":0,"name":"1541495809859.jpg","userId":6872}
     * message : 上传成功
     * returnCode : 200
     */

    public int id;
    public String name;
    public int userId;
    /**
     * url is not in the sample data and stays null unless sent.
     */
    public String url;
}
