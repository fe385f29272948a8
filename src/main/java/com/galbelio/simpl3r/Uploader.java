/*
 * Uploads a local file to an S3 bucket as a multipart upload in 5 MB parts and can resume it
 * across runs by keeping the upload id in SharedPreferences under the S3 key. start() plans the
 * parts with GetUploadPartRequests, then resumeUploadPart() checks any cached upload's server
 * parts against the planned size and the local bytes' MD5, marking each match as done. upload()
 * then initiates an upload if no id is left, sends each remaining part with its MD5, and completes
 * with the collected ETags. These steps share pendingRequestArr, partETagArr, uploadId, the byte
 * counters and the digest lists, so they must run in that order. Progress events update a running
 * byte total that is passed to an UploadProgressListener, and interrupt() and abort() set flags
 * that the upload loop and the progress callback read.
 */
package com.galbelio.simpl3r;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListPartsRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PartListing;
import com.amazonaws.services.s3.model.PartSummary;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.StorageClass;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.galbelio.constants.Constant;
import com.galbelio.simpl3r.utils.SharedPreferencesCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Uploader implements Closeable {
    private static final String PREFS_NAME = "preferences_simpl3r";
    /**
     * Appended to the S3 key to form the preference key for the cached upload id, so at most one
     * resumable upload is remembered per key.
     */
    private static final String PREFS_UPLOAD_ID = "_uploadId";
    /**
     * clearProgressCache removes this entry together with the upload id.
     */
    private static final String PREFS_ETAGS = "_etags";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; S3 requires every part except the last to be at least 5
     * MB.
     */
    private static final long MIN_DEFAULT_PART_SIZE = 5 * 1024 * 1024; //5 MB
    private static final String PREFS_ETAG_SEP = "~~";
    private AmazonS3Client s3Client;
    private String s3key;
    private String s3bucketName;
    private File file;
    /**
     * The planned part size; GetUploadPartRequests shrinks only its own copy for the final part,
     * so this field keeps the full size.
     */
    private long partSize = MIN_DEFAULT_PART_SIZE;
    /**
     * Set from file.length() in start() and used as the denominator of the progress percentage.
     */
    private long totalFileSize;
    private UploadProgressListener progressListener;
    /**
     * When null, upload() initiates a new multipart upload; otherwise the resumed id is reused and
     * the parts already on the server are kept.
     */
    private String uploadId;//null
    /**
     * Set by interrupt() and read both before each part and in the progress callback; start()
     * clears it.
     */
    private boolean userInterrupted = false;//false
    /**
     * Set by abort(); only the progress callback reads it, so it takes effect only while a part is
     * being sent.
     */
    private boolean userAborted = false;//false
    private SharedPreferences prefs;
    private String md5Digest = "";
    /**
     * Base64 MD5 strings, appended in the order they are computed.
     */
    private ArrayList<String> md5DigetstArr = new ArrayList<String>();
    /**
     * Raw MD5 digests in computation order; upload() joins them to rebuild the expected multipart
     * ETag.
     */
    private ArrayList<byte[]> digestArr = new ArrayList<byte[]>();
    private UploadPartRequest uploadRequest;
    /**
     * Bytes counted as sent, including parts accepted during resume; progress events raise it and
     * reset it to bytesToUpload.
     */
    private long totalBytesTransferred = 0;
    private int totalPartsUploadedCount = 0;
    /**
     * Indexed by part number minus one; a null entry marks a part already on the server, which
     * upload() skips.
     */
    private UploadPartRequest[] pendingRequestArr = new UploadPartRequest[] {};
    /**
     * Indexed by part number minus one; filled by resumed parts and by each uploadPart result,
     * then passed to completeMultipartUpload.
     */
    private PartETag[] partETagArr = new PartETag[] {};
    private ArrayList<PartETag> partETags = new ArrayList<PartETag>();
    private Context cntx;
    private byte[] digest;
    /**
     * Baseline of bytes known to be done before the current part; the progress callback resets
     * totalBytesTransferred to it when a part starts or fails.
     */
    private long bytesToUpload;
    private AbortMultipartUploadRequest abortRequest;

    /**
     * Only stores its arguments and opens the private preferences file; nothing is sent until
     * start() is called.
     */
    public Uploader(Context cntx, AmazonS3Client s3Client, String s3bucketName, String s3key, File file) {
        this.s3Client = s3Client;
        this.s3key = s3key;
        this.s3bucketName = s3bucketName;
        this.file = file;
        this.prefs = cntx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.cntx = cntx;
    }

    /**
     * Splits fileSize into consecutive ranges of partSize bytes. For example, 12 MB with 5 MB
     * parts gives part 1 at offset 0 (5 MB), part 2 at 5 MB (5 MB) and part 3 at 10 MB (2 MB), and
     * part 3 is flagged as last. A size of 0 gives an empty list.
     */
    static ArrayList<UploadPartRequest> GetUploadPartRequests(String bucketName, long fileSize, String key, long partSize) {

        ArrayList<UploadPartRequest> requests = new ArrayList<UploadPartRequest>();

        long filePosition = 0;
        // Part numbers start at 1, as S3 requires, which is why the rest of the class uses part
        // number minus one as the array index.
        for (int i = 1; filePosition < fileSize; i++) {
            // Because the last part could be less than the part size, adjust the size of the last part.
            partSize = Math.min(partSize, (fileSize - filePosition));

            UploadPartRequest request = new UploadPartRequest()
                    .withBucketName(bucketName)
                    .withKey(key)
                    .withPartSize(partSize)
                    .withPartNumber(i)
                    .withFileOffset(filePosition);

            requests.add(request);

            // Advancing by the possibly shrunk size makes the offset reach fileSize exactly, which
            // ends the loop.
            filePosition += partSize;
        }
        // Guards the empty list, where there is no part to flag.
        if (requests.size() > 0)
            requests.get(requests.size() - 1).setLastPart(true);
        return requests;
    }

    public void startWithRetry() {

        // The counter is a field that is never reset, so the 99-attempt budget is shared by every
        // call on this instance. The loop always
        // runs start at least once and retries only while it returns null; any exception ends the
        // loop.
        do{
            RetryAttemps++;
        } while(start() ==null && RetryAttemps<MaxRetry);
    }

    /**
     * Each call rebuilds the part plan from the file's current length and clears both flags, then
     * resumes before uploading, because resumeUploadPart may prune the plan or clear uploadId.
     */
    public String start() {
        try {

            System.out.println("Uploader is Start=============");
            // When this check fails, a fixed message is returned instead of null, so
            // startWithRetry does not retry.
            if(Constant.checkFilePathExist(file)){
                totalFileSize = file.length();

                /*Generating upload part requests for every incrementing length */
                ArrayList<UploadPartRequest> requests = GetUploadPartRequests(s3bucketName, totalFileSize, s3key, partSize);

                pendingRequestArr = requests.toArray(new UploadPartRequest[] {});

                // One slot per planned part; an empty slot at completion means that part was
                // neither resumed nor uploaded.
                partETagArr = new PartETag[requests.size()];

                // Clearing the flags here keeps an interrupt or abort from an earlier run from
                // stopping this one.
                userInterrupted = false;
                userAborted = false;
                uploadId = "";

                resumeUploadPart();

                String response = upload();
                return response;
            }else {
                String response = "Backup skipped file is modified";
                return response;
            }

        } finally {
        }
    }

    /**
     * Upper bound on the number of times startWithRetry calls start().
     */
    private int MaxRetry=99;
    private int RetryAttemps = 0;

    /**
     * Does nothing when no id is cached. Otherwise it lists the server's parts for that id and,
     * for each one, checks the size against the plan and the server ETag against the MD5 of the
     * same local bytes. Each match is moved out of the pending list; the first mismatch aborts the
     * server upload and replans every part.
     */
    public void resumeUploadPart(){
        // try to resume upload
        uploadId = getCachedUploadId();

        if (uploadId != null) {
            try {
                ListPartsRequest listPartsRequest = new ListPartsRequest(s3bucketName, s3key, uploadId);

                try {
                    // Only the parts returned in this one listing response are checked.
                    PartListing listPartsResult = s3Client.listParts(listPartsRequest);

                    System.out.println("resuming upload for "+uploadId+" with key is========"+s3key);
                    // The aborts on a mismatch below use this request.
                    abortRequest = new AbortMultipartUploadRequest(s3bucketName, s3key, uploadId);

                    List <PartSummary> totalPartsSummary = listPartsResult.getParts();
                    if(Constant.checkFilePathExist(file)){
                        for(int i=0;i < totalPartsSummary.size();i++) {
                            // Size in bytes that the server holds for this part.
                            long ets_tmp_key = totalPartsSummary.get(i).getSize();

                            // Verfies size in case of file modifiying
                            if (ets_tmp_key == pendingRequestArr[totalPartsSummary.get(i).getPartNumber()-1].getPartSize()){
                                // ETag the server recorded for this part, compared below with the
                                // string Constant.getMD5FromByteArray builds from the local
                                // digest.
                                String cachePartTag = totalPartsSummary.get(i).getETag();
                                if(Constant.checkFilePathExist(file)){

                                /*To get and caculte cache ETag*/
                                    byte[] partDigest = calculateMD5DigestArr(pendingRequestArr[totalPartsSummary.get(i).getPartNumber()-1]);
                                    // A null digest means reading the file failed; the loop stops,
                                    // so parts matched so far stay done and the rest stay pending.
                                    if (partDigest == null) {
                                        break;
                                    }
                                    // This call also appended the digest to digestArr, so resumed
                                    // parts add to the final ETag check in computation order.
                                    String calculatePartETag = Constant.getMD5FromByteArray(cntx, partDigest);

                                    System.out.println("Cache ETag of related upload ID is======="
                                        +cachePartTag+" Upload id is======"+uploadId+" with part number===="+totalPartsSummary.get(i).getPartNumber()+" with part size========="+totalPartsSummary.get(i).getSize());
                                    System.out.println("Calculated ETag of related upload ID is========="
                                        +calculatePartETag+" Upload id is======"+uploadId+" with part number===="+totalPartsSummary.get(i).getPartNumber()+" with part size========="+totalPartsSummary.get(i).getSize());

                                    //Compares both values of etag

                                    if(cachePartTag.equals(calculatePartETag)) {
                                        System.out.println("Cache etag is matched");
                                        // Counting the resumed bytes makes progress start from the
                                        // resumed point instead of zero.
                                        totalBytesTransferred += totalPartsSummary.get(i).getSize();
                                        // The server's ETag is kept so completeMultipartUpload can
                                        // include this part without sending it again.
                                        partETagArr[totalPartsSummary.get(i).getPartNumber()-1] =
                                            new PartETag(totalPartsSummary.get(i).getPartNumber(), totalPartsSummary.get(i).getETag());
                                        totalPartsUploadedCount++;

                                        System.out.println("Total cache parts uploaded count======"+totalPartsUploadedCount);
                                        System.out.println("Total cache uploaded count======"+totalBytesTransferred);
                                        // Nulling the entry makes upload() skip this part.
                                        pendingRequestArr[totalPartsSummary.get(i).getPartNumber()-1] = null;
                                    }else {//calculated and cache etag's were not matched
                                        //abort uploaded request and plan a new upload request from the first part
                                        System.out.println("Cache etag is not matched");
                                        // The server copy no longer matches the local file, so its
                                        // parts are discarded.
                                        s3Client.abortMultipartUpload(abortRequest);
                                        // This rebuilds the part plan so upload() starts a new
                                        // upload with every part pending.
                                        discardResumedParts();
                                        return;
                                    }

                                }else {
                                    // Stops checking when the file check fails part way; matched
                                    // parts keep their state.
                                    break;
                                }
                            }else {
                                // A size mismatch means the local file's layout no longer matches
                                // the cached upload, for example after its length changed.
                                System.out.println("Size is not matched abort the request and generating new one=====");
                                s3Client.abortMultipartUpload(abortRequest);
                                discardResumedParts();
                                return;
                            }
                        }
                    }else {
                        // Returns with the cached id still set, so upload() continues that upload
                        // without any part marked done.
                        return;
                    }


                } catch (AmazonS3Exception e) {
                    // For any other S3 error message, uploadId keeps the cached value and upload()
                    // continues with it.
                    System.out.println("Amazons3 Exception error code is =      "+e.getErrorCode());
                    System.out.println("Amazons3 Exception is======"+e.getMessage());
                    // The decision rests on the message text. When the server no longer knows the
                    // cached id, the cache is dropped so upload() initiates a new id.
                    if(e.getMessage().contains("The specified upload does not exist. The upload ID may be invalid, or the upload may have been aborted or completed")){
                        clearProgressCache();
                        uploadId=null;
                    }
                }

            } finally {
            }
        }

    }

    /**
     * Returns the completed object's location, or the fixed skip message when the file check fails
     * before a part is sent; SDK exceptions are rethrown to the caller. Parts whose
     * pendingRequestArr entry is null are not sent again.
     */
    public String upload() {
        //In Case user interrupts the upload the will be able to resume the upload from interrupted point
        bytesToUpload = totalBytesTransferred;
        System.out.println("Before uploading bytes to upload========"+bytesToUpload);
        // The local copy is captured by the progress callback for the last-part cap.
        long partSize = this.partSize;
        System.out.println("initiating upload=========");
        // Sets a process-wide system property that names the SAX driver class used when an
        // XMLReader is created through XMLReaderFactory.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");

        try {
            // Step 1: Initialize.
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(s3bucketName, s3key);
            // This metadata, the encryption setting, the disposition and the storage class apply
            // only when a new upload is initiated below; a resumed upload keeps what it was
            // created with.
            ObjectMetadata objectMetadata = new ObjectMetadata();

            // The value stored under FileMd5 is the S3 key itself.
            objectMetadata.addUserMetadata("FileMd5",
                    s3key);
            objectMetadata.addUserMetadata("PartSize",
                    String.valueOf(partSize));
            // Asks S3 to encrypt the stored object with AES-256 server-side encryption.
            objectMetadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);
            // The filename is the key followed by the local file's extension, taken from the last
            // '.' in the file name. For example, key "abc" and "/x/photo.jpg" give
            // "attachment; filename=abc.jpg". A name without a '.' gives the key alone.
            String localName = file.getName();
            int extStart = localName.lastIndexOf(".");
            objectMetadata.setContentDisposition(
                    String.format("attachment; filename=%s%s", s3key, extStart >= 0 ? localName.substring(extStart) : ""));

            // The object is stored in the Standard-Infrequent Access storage class.
            initRequest.setStorageClass(StorageClass.StandardInfrequentAccess);
            initRequest.setObjectMetadata(objectMetadata);

            // Initiate the multipart upload only when no resumed upload id exists
            if (uploadId == null) {
                // The new id is written to preferences only after a part succeeds, so an upload
                // that never sends a part is not remembered.
                InitiateMultipartUploadResult initResponse = s3Client.initiateMultipartUpload(initRequest);
                uploadId = initResponse.getUploadId();
            }

            // Step 2: Upload parts.
            for(int i=0; i < pendingRequestArr.length; i++) {
                // Cleared each iteration so the field holds only the request for the part being
                // sent.
                uploadRequest = null;

                if(pendingRequestArr[i]!=null){
                    // Checked before each part; on failure the baseline is updated and the method
                    // returns, and the cached id stays so a later start() can resume.
                    if(!Constant.checkFilePathExist(file)){
                        if(pendingRequestArr[i]!=null){
                            // Same baseline rule as after a successful part below.
                            if(totalBytesTransferred>(pendingRequestArr[i].getFileOffset()+pendingRequestArr[i].getPartSize())){
                                System.out.println("before bytes to upload========"+bytesToUpload+" and before total bytes trasnfered is========="+totalBytesTransferred);
                                bytesToUpload = pendingRequestArr[i].getFileOffset() + pendingRequestArr[i].getPartSize();
                                System.out.println("after bytes to upload========"+bytesToUpload+" and after total bytes trasnfered is========="+totalBytesTransferred);
                            }else {
                                bytesToUpload = totalBytesTransferred ;
                            }
                            System.out.println("After increment bytes to upload========"+bytesToUpload);
                        }
                        return "Backup skipped file is modified";
                    };
                    // Also appends the part's digest to digestArr; the Base64 string is sent as
                    // the part's Content-MD5, so S3 rejects the part if the bytes it receives
                    // differ.
                    String calculatedMD5OfPendingParts = calculateMD5OfPendingParts(i);

                    // Copied into finals so the anonymous progress callback can read them.
                    final int partIndex = pendingRequestArr[i].getPartNumber() - 1;
                    final long fileOffet = pendingRequestArr[i].getFileOffset();
                    final boolean isLastPart = pendingRequestArr[i].isLastPart();

                    // The logged start and end positions assume every part has the full planned
                    // size.
                    System.out.println("starting file part " + pendingRequestArr[i].getPartNumber() +
                        " with part size " + pendingRequestArr[i].getPartSize() +
                        " starting file position " +(partIndex* pendingRequestArr[i].getPartSize())+
                        " ending file position " +(pendingRequestArr[i].getPartNumber()*pendingRequestArr[i].getPartSize()));


                    // Upload the part and add the response's ETag to our list.
                    uploadRequest = new UploadPartRequest()
                        .withBucketName(s3bucketName)
                        .withKey(s3key)
                        .withUploadId(uploadId)
                        .withPartNumber(pendingRequestArr[i].getPartNumber())
                        .withFileOffset(pendingRequestArr[i].getFileOffset())
                        .withFile(file)
                        .withPartSize(pendingRequestArr[i].getPartSize())
                        .withMD5Digest(calculatedMD5OfPendingParts);
                    // This is the offset the request reads the file from.
                    System.out.println("File offset is====="+fileOffet);
                    if(Constant.checkFilePathExist(file)){
                        // The SDK calls this callback for progress events while this part is sent.
                        ProgressListener listener = new ProgressListener() {
                            @Override
                            public void progressChanged(ProgressEvent event) {
                                // The SDK calls this on its own thread, so this throw does not
                                // end the part in progress; the check before each part does.
                                if (userInterrupted) {
                                    System.out.println("Interrupted=========");
                                    throw new UploadIterruptedException("User interrupted");

                                }
                                // The flag is cleared first so the abort runs once; the cache is
                                // cleared, the server upload is aborted and the client is shut
                                // down.
                                if(userAborted){
                                    userAborted = false;
                                    System.out.println("Aborted=========");
                                    clearProgressCache();
                                    abortRequest = new AbortMultipartUploadRequest(s3bucketName, s3key, uploadId);
                                    s3Client.abortMultipartUpload(abortRequest);
                                    s3Client.shutdown();
                                }

                                // Reset the running total when a part starts or fails so retried bytes are not counted twice
                                if(event.getEventCode() == ProgressEvent.PART_STARTED_EVENT_CODE){
                                    totalBytesTransferred = bytesToUpload;
                                    System.out.println("Part start event code is trigged and total bytes transfered is========="+totalBytesTransferred);
                                }else if(event.getEventCode() == ProgressEvent.PART_FAILED_EVENT_CODE){
                                    totalBytesTransferred = bytesToUpload;
                                    System.out.println("Part failed event code is trigged and total bytes transfered is========="+totalBytesTransferred);
                                }
                                // The event's byte count is added to the baseline set at part
                                // start.
                                totalBytesTransferred += event.getBytesTransfered();

                                // The division is on longs and truncates before rounding:
                                // 7,999,999 bytes of 12,000,000 gives 799,999,900 / 12,000,000 =
                                // 66.
                                int percentage = (int) Math.round((totalBytesTransferred * 100) / totalFileSize);


                                if (progressListener != null) {
                                    // The cap uses the planned part size, not the last part's real
                                    // size: a last part at offset 10 MB gives a cap of 15 MB. It
                                    // applies only when a listener is set, after the percentage is
                                    // computed.
                                    if (isLastPart && totalBytesTransferred >(fileOffet +  partSize)){
                                        totalBytesTransferred = fileOffet + partSize;
                                    }
                                    progressListener.progressChanged(event, totalBytesTransferred, percentage);
                                }
                            }
                        };
                        uploadRequest.setProgressListener(listener);
                        try {
                            // A cancel ends the upload here; the cached id and the parts already
                            // on the server remain for a later resume.
                            if (userInterrupted)
                                throw new UploadIterruptedException("User interrupted");
                            // Blocks until the part is sent; the interrupt check just before it
                            // stops the loop between parts.
                            UploadPartResult uploadResult = s3Client.uploadPart(uploadRequest);
                            // Stores the id after each successful part, so an interrupted upload
                            // can be resumed from the parts already on the server.
                            storeUploadId(uploadId);
                            // The result's part number places the ETag in the slot that completion
                            // reads.
                            partETagArr[uploadResult.getPartNumber() - 1] = uploadResult.getPartETag();
                            uploadResult.getETag().equals(calculatedMD5OfPendingParts);
                        } catch (Exception e) {
                            throw e;
                        }


                        // Sets the baseline for the next part: if the running total ran past this
                        // part's end, it is cut back to that end, otherwise it is kept. For a part
                        // at offset 5 MB of 5 MB with a running total of 10.2 MB, the baseline
                        // becomes 10 MB.
                        if(pendingRequestArr[i]!=null){
                            if(totalBytesTransferred>(pendingRequestArr[i].getFileOffset()+pendingRequestArr[i].getPartSize())){
                                System.out.println("before bytes to upload========"+bytesToUpload+" and before total bytes trasnfered is========="+totalBytesTransferred);
                                bytesToUpload = pendingRequestArr[i].getFileOffset() + pendingRequestArr[i].getPartSize();
                                System.out.println("after bytes to upload========"+bytesToUpload+" and after total bytes trasnfered is========="+totalBytesTransferred);
                            }else {
                                bytesToUpload = totalBytesTransferred ;
                            }
                            System.out.println("After increment bytes to upload========"+bytesToUpload);
                        }
                    }else {

                        // Reached when the file check fails after the request was built; the same
                        // baseline rule applies before returning.
                        if(pendingRequestArr[i]!=null){
                            if(totalBytesTransferred>(pendingRequestArr[i].getFileOffset()+pendingRequestArr[i].getPartSize())){
                                System.out.println("before bytes to upload========"+bytesToUpload+" and before total bytes trasnfered is========="+totalBytesTransferred);
                                bytesToUpload = pendingRequestArr[i].getFileOffset() + pendingRequestArr[i].getPartSize();
                                System.out.println("after bytes to upload========"+bytesToUpload+" and after total bytes trasnfered is========="+totalBytesTransferred);
                            }else {
                                bytesToUpload = totalBytesTransferred ;
                            }
                            System.out.println("After increment bytes to upload========"+bytesToUpload);
                        }
                        uploadRequest = null;

                        return "Backup skipped file is modified";
                    }
                }else {
                    if(pendingRequestArr[i]!=null){
                        if(totalBytesTransferred>(pendingRequestArr[i].getFileOffset()+pendingRequestArr[i].getPartSize())){
                            System.out.println("before bytes to upload========"+bytesToUpload+" and before total bytes trasnfered is========="+totalBytesTransferred);
                            bytesToUpload = pendingRequestArr[i].getFileOffset() + pendingRequestArr[i].getPartSize();
                            System.out.println("after bytes to upload========"+bytesToUpload+" and after total bytes trasnfered is========="+totalBytesTransferred);
                        }else {
                            bytesToUpload = totalBytesTransferred ;
                        }
                        System.out.println("After increment bytes to upload========"+bytesToUpload);
                    }

                }
            }

            // Joins the part digests in list order; three parts give 3 × 16 = 48 bytes. S3's
            // multipart ETag is the MD5 of the joined part MD5s followed by a dash and the part
            // count.
            int digestLength = 0;
            // Slot order follows part number, which is the order S3 expects for completion.
            partETags = new ArrayList<PartETag>(Arrays.asList(partETagArr));
            for(int j=0;j<digestArr.size();j++) {
                digestLength += digestArr.get(j).length;
            }

            byte[] totalDigest = new byte[digestLength];
            int destPos = 0;

            for(int k=0;k<digestArr.size();k++) {
                System.arraycopy(digestArr.get(k),0,totalDigest, destPos,digestArr.get(k).length);
                destPos += digestArr.get(k).length;

            }

            // The expected ETag is built from the joined digests by
            // Constant.getMD5HasCodeFromByteArray.
            String md5HasCodeFromByteArray = Constant.getMD5HasCodeFromByteArray(cntx, totalDigest);

            // Step 3: Complete.
            CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(
                    s3bucketName,
                    s3key,
                    uploadId,
                    partETags);

            // S3 assembles the parts listed in partETags into the final object.
            CompleteMultipartUploadResult compResult = s3Client.completeMultipartUpload(compRequest);

            //Complete
            System.out.println("upload complete for "+uploadId);
            // Keeps the text before the dash in the multipart ETag, which drops the part-count
            // suffix so it can be compared with the computed value.
            final String etag = compResult.getETag().substring(0,compResult.getETag().indexOf("-"));

            System.out.println("Key is========"+s3key);
            System.out.println("Calculate Etag is========"+md5HasCodeFromByteArray);
            System.out.println("Response Etag is====="+etag);

            // Both branches clear the cache, so the comparison only decides which message is
            // logged.
            if(md5HasCodeFromByteArray.equals(etag)){
                System.out.println("Etag Matched");
                clearProgressCache();


            }else {
                System.out.println("Not Matched Calculate and Process Etag");
                clearProgressCache();
            }
            return compResult.getLocation();
        } catch (Exception e){
            throw e;
        }

    }

    /**
     * Reads the part's byte range from a new stream, hashes the full part-size buffer with MD5 and
     * returns the raw digest. It also sets md5Digest and appends to both digest lists. It returns
     * null when an exception is caught before the digest is computed.
     */
    private byte[] calculateMD5DigestArr(UploadPartRequest tmpPartRequest) {

        MessageDigest messageDigest;
        byte[] digest = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);

            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();

            // The cast to int is safe for parts up to the 5 MB planned size.
            int partSize = (int) tmpPartRequest.getPartSize();
            byte[] buffer = new byte[partSize];

            // seekTo returns the same stream it was given, already moved to the part's offset.
            FileInputStream tmpSeekedFIP = seekTo(fileInput, partSize, tmpPartRequest.getFileOffset());

            // A single read call fills the buffer from the part's offset.
            if (tmpSeekedFIP.read(buffer, 0, partSize) > -1) {

                messageDigest.update(buffer, 0, partSize);
            }
            digest = messageDigest.digest();
            BASE64Encoder encoder = new BASE64Encoder();
            md5Digest = encoder.encode(digest);
            System.out.println(md5Digest);
            digestArr.add(digest);
            md5DigetstArr.add(md5Digest);

            // The stream is closed again in the finally block, which has no effect on a
            // FileInputStream that is already closed.
            tmpSeekedFIP.close();


        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInput);
        }
        return digest;
    }

    //seek to position
    public FileInputStream seekTo(FileInputStream input, int partSize, long pos) {
        try {
            input.skip(pos);
        } catch(Exception e) {
            // When a direct skip fails, skip the first Integer.MAX_VALUE bytes and read up to the position
            long offset = Integer.MAX_VALUE;
            if (pos > Integer.MAX_VALUE) {
                try {
                    input.skip((Integer.MAX_VALUE));
                    byte[] tmp = new byte[partSize];

                    // The first chunk is the rest of the distance or partSize, whichever is
                    // smaller.
                    int max = (int) Math.min(pos - (long) Integer.MAX_VALUE, partSize);
                    while (input.read(tmp, 0, max) > -1) {
                        offset += (long) max;

                        long remaining = pos - offset;
                        // Uses the absolute distance to pos to size the next read.
                        if (remaining < 0) remaining = -remaining;
                        max = Math.min((int) remaining, partSize);
                        // A chunk smaller than partSize is the last one; it is read and the loop
                        // ends at pos.
                        if(max< partSize){
                            byte[] last = new byte[max];
                            input.read(last,0,max);
                            break;
                        }
                        System.out.println(offset);
                    }
                }catch (IOException e1){
                    e1.printStackTrace();
                }
            }
        }
        return input;

    }

    /**
     * Moves a RandomAccessFile forward by reading pos bytes in chunks of up to 4 MB, and returns
     * the same file unchanged when pos ≤ 0. For pos = 10 MB it reads 4 MB, then 4 MB, then a final
     * 2 MB; for pos = 1 MB it reads 1 MB and then an empty final chunk.
     */
    public RandomAccessFile seekTochk(RandomAccessFile input, int partSize, long pos) {
        if (pos <= 0) return input;
        try {
            // Reads ahead in chunks of 4 MB
            int max = Math.min((int) pos, 4 * 1024 * 1024);
            long offset = 0;
            byte[] tmp = new byte[max];

            while (input.read(tmp, 0, max) > -1) {
                offset += (long) max;

                // The next chunk is the remaining distance, capped at 4 MB.
                max = Math.min((int) (pos - offset), 4 * 1024 * 1024);
                if(max < 4 * 1024 * 1024){
                    byte[] last = new byte[max];
                    input.read(last,0,max);

                    break;
                }
                System.out.println(offset);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Hashes the byte range of pendingRequestArr[i] like calculateMD5DigestArr, but stores the raw
     * digest in the digest field and returns it as Base64 for Content-MD5. When an exception is
     * caught, md5 keeps its initial value. Callers pass an index whose entry is non-null.
     */
    public String calculateMD5OfPendingParts(int i) {
        MessageDigest messageDigest;
        UploadPartRequest pendingrequest;

        String md5 = "";
        try {
            pendingrequest = pendingRequestArr[i];
            FileInputStream fileInput = null;
            try {
                fileInput = new FileInputStream(file);

                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();

                int partSize = (int) pendingrequest.getPartSize();
                byte[] buffer = new byte[partSize];

                FileInputStream tmpSeekedFIP = seekTo(fileInput, partSize, pendingrequest.getFileOffset());

                if (tmpSeekedFIP.read(buffer, 0, partSize) > -1) {

                    messageDigest.update(buffer, 0, partSize);
                }
                digest = messageDigest.digest();
                BASE64Encoder encoder = new BASE64Encoder();
                md5 = encoder.encode(digest);
                System.out.println(md5);
                // These appends feed the ETag rebuilt in upload(), in the order parts are hashed.
                digestArr.add(digest);
                md5DigetstArr.add(md5);

                tmpSeekedFIP.close();


            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileInput);
            }

            return md5;
        } catch (Throwable th) {

            // Anything not caught by the inner handlers, such as a runtime exception, reaches the
            // caller unchanged.
            throw th;
        }
    }

    /**
     * Returns null when no id is stored for this key, which is what makes resumeUploadPart skip
     * resuming.
     */
    private String getCachedUploadId() {
        return prefs.getString(s3key + PREFS_UPLOAD_ID, null);
    }

    /**
     * Closing errors are printed rather than thrown, so the finally blocks cannot hide an earlier
     * result.
     */
    private void closeQuietly(FileInputStream input) {
        if (input == null) return;
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to the state of a new upload: the cache and uploadId are cleared, every part is
     * planned again from totalFileSize, and the counters and digest lists are emptied, so upload()
     * initiates a new id and sends every part.
     */
    private void discardResumedParts() {
        clearProgressCache();
        uploadId = null;
        ArrayList<UploadPartRequest> requests = GetUploadPartRequests(s3bucketName, totalFileSize, s3key, partSize);
        pendingRequestArr = requests.toArray(new UploadPartRequest[] {});
        partETagArr = new PartETag[requests.size()];
        totalBytesTransferred = 0;
        totalPartsUploadedCount = 0;
        digestArr.clear();
        md5DigetstArr.clear();
    }

    private void storeUploadId(String uploadId) {
        // apply() writes asynchronously, so the id may reach disk slightly after the part
        // succeeds.
        SharedPreferencesCompat.apply(prefs.edit().putString(s3key + PREFS_UPLOAD_ID, uploadId));
    }

    /**
     * Remove all stored ids
     */
    private void clearProgressCache() {

        // Both keys derive from the S3 key, so only this key's progress is removed.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(s3key + PREFS_UPLOAD_ID);
        editor.remove(s3key + PREFS_ETAGS);
        // commit() writes the removals synchronously before the method goes on.
        editor.commit();
        SharedPreferencesCompat.apply(editor);
        System.out.println("Progress Cache is now Cleared=============");
    }

    /**
     * The upload can be interrupted by the user. The upload id is cached in the shared
     * preferences so the upload can be resumed.
     */
    public void interrupt() {
        // Takes effect before the next part or at the next progress event; the cached id stays, so
        // a later start() can resume.
        userInterrupted = true;
    }

    public void abort(){
        // Has an effect only if a progress event arrives after it is set, since only the progress
        // callback reads the flag.
        userAborted = true;
    }

    /**
     * Later cache reads and writes use the replaced preferences instead of the ones opened in the
     * constructor.
     */
    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public long getPartSize() {
        return partSize;
    }

    /**
     * With a null listener, progress is still counted but not passed on, and the last-part cap is
     * skipped.
     */
    public void setProgressListener(UploadProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void close() throws IOException {
        System.out.println("close() throws IOException method of Uploder.java calling==============");
    }

    public interface UploadProgressListener {
        /**
         * bytesTransferred is the running total including resumed parts, and percentTransferred is
         * computed from it against the whole file size.
         */
        public void progressChanged(ProgressEvent progressEvent, long bytesTransferred, int percentTransferred);
    }
}
