/*
 * Holds one purchasable training program for the screens, filled from one of three sources: a
 * stored ProgramPayableDb row plus a decoded image, a backend record with its locale and
 * popularity entries, or another instance. Which fields are set depends on the source: the
 * database path sets only id, title, bitmap, HTML description and sku, while the backend path sets
 * the rest but not id or sku. Instances move between components as a Parcel and go back to storage
 * through getDBModel, which re-encodes the bitmap; buildFromDBModel decodes it again.
 */
package net.bravabex.view_model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.bravabex.db.model.ProgramPayableDb;
import net.bravabex.shop.PopularityBAAS;
import net.bravabex.shop.ProgramBAAS;
import net.bravabex.shop.ProgramLocaleBAAS;

public class ProgramPayable implements Parcelable{

    private String _title = "";
    private long _id;
    private String _description = "";
    private String _comment = "";
    private Bitmap _bitmap;
    private String _idBAAS = "";
    private String _productSKU = "";
    private String _localeType = "";
    /**
     * Null until setTrainingDays is called; no constructor, parcel read or clone fills it.
     */
    private List<TrainingDay> _trainingDays = null;
    private String _priceString = null;

    private String _aim = "";
    private String _age = "";
    private String _level = "";
    private String _sex = "";
    private long _popularity = 0L;
    private String _htmlDescription = "";
    /**
     * These flag strings default to "N", so a program built from the database or with the empty
     * constructor keeps "N" for each of them.
     */
    private String _recommendedByGB = "N";
    private String _specialProposal = "N";
    private String _free = "N";
    private String _somatotype = "N";
    private long _priceMicros = 0L;
    private int _appVersion = 0;
    /**
     * Kept apart from _productSKU: the database paths read and write this field, while the backend
     * constructor fills _productSKU instead.
     */
    private String sku = "";

    public ProgramPayable() {

    }

    /**
     * Fields the database row does not carry, such as description, comment, the flags and the
     * prices, keep their declared defaults.
     */
    public ProgramPayable(ProgramPayableDb dbModel, Bitmap image) {
        _id = dbModel.getId();
        _title = dbModel.getTitle();
        _bitmap = image;
        _htmlDescription = dbModel.getHtmlDescription();
        sku = dbModel.getSku();
    }

    /**
     * _id stays 0 and sku keeps its default, so calling getDBModel on a program built this way
     * writes id 0 unless setId and setSku are called first.
     */
    public ProgramPayable(ProgramBAAS programBAAS, ProgramLocaleBAAS programLocaleBAAS,
                          PopularityBAAS popularityBAAS) {
        _idBAAS = programBAAS.getObjectId();
        _bitmap = programBAAS.getImageSmall();
        _title = programLocaleBAAS.getTitle();
        _description = programLocaleBAAS.getDescription();
        _comment = programLocaleBAAS.getComment();
        _productSKU = programBAAS.getProductSKU();
        _localeType = programLocaleBAAS.getLocaleType();
        _age = programBAAS.getAge();
        _aim = programBAAS.getAim();
        _sex = programBAAS.getSex();
        _level = programBAAS.getLevel();
        _popularity = popularityBAAS.getValue();
        _htmlDescription = programLocaleBAAS.getHtmlDescription();
        _recommendedByGB = programBAAS.getRecommendedByGB();
        _specialProposal = programBAAS.getSpecialProposal();
        _free = programBAAS.getFree();
        _somatotype = programBAAS.getSomatotype();
        _appVersion = programBAAS.getAppVersion();
        _priceString = programBAAS.getPriceString();
        _priceMicros = programBAAS.getPriceMicros();
    }

    /**
     * Copies every field except _id and _trainingDays, so a clone has id 0 and null training days.
     * The Bitmap reference is shared with the source, not duplicated.
     */
    private ProgramPayable(ProgramPayable program) {
        _idBAAS = program.getBAASId();
        _bitmap = program.getBitmap();
        _title = program.getTitle();
        _description = program.getDescription();
        _comment = program.getComment();
        _productSKU = program.getProductSKU();
        _localeType = program.getLocaleType();
        _age = program.getAge();
        _aim = program.getAim();
        _sex = program.getSex();
        _level = program.getLevel();
        _popularity = program.getPopularity();
        _htmlDescription = program.getHTMLDescription();
        _recommendedByGB = program.getRecommendedByGB();
        _specialProposal = program.getSpecialProposal();
        _free = program.getFree();
        _somatotype = program.getSomatotype();
        _appVersion = program.getAppVersion();
        _priceString = program.getPriceString();
        _priceMicros = program.getPriceMicros();
        sku = program.getSku();
    }

    public long getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public String getBAASId() {
        return _idBAAS;
    }

    public void setTrainingDays(List<TrainingDay> trainingDays) {
        _trainingDays = trainingDays;
    }

    public List<TrainingDay> getTrainingDays() {
        return _trainingDays;
    }

    public String getProductSKU() {
        return _productSKU;
    }

    public void setPriceString(String priceString) {
        _priceString = priceString;
    }

    public String getPriceString() {
        return _priceString;
    }

    public long getPriceMicros() {
        return _priceMicros;
    }

    /**
     * Takes a boxed Long; passing null throws NullPointerException when it is unboxed into the
     * primitive field.
     */
    public void setPriceMicros(Long priceMicros) {
        this._priceMicros = priceMicros;
    }

    public void setId(long id) {
        _id = id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getAim() {
        return _aim;
    }

    public String getAge() {
        return _age;
    }

    public String getLevel() {
        return _level;
    }

    public String getSex() {
        return _sex;
    }

    public long getPopularity() {
        return _popularity;
    }

    public String getHTMLDescription() {
        return _htmlDescription;
    }

    public String getRecommendedByGB() {
        return _recommendedByGB;
    }

    public String getSpecialProposal() {
        return _specialProposal;
    }

    public String getFree() {
        return _free;
    }

    public String getSomatotype() {
        return _somatotype;
    }

    public String getDescription() {
        return _description;
    }

    public String getComment() {
        return _comment;
    }

    public String getLocaleType() {
        return _localeType;
    }

    public int getAppVersion() {
        return _appVersion;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Neither the bitmap nor the training days are written, so a program read back from a Parcel
     * has both null. The order of writes here must match the Parcel constructor read for read.
     */
    @Override
    public void writeToParcel(Parcel pc, int flags) {
        pc.writeLong(_id);
        pc.writeString(_idBAAS);
        pc.writeString(_title);
        pc.writeString(_description);
        pc.writeString(_comment);
        pc.writeString(_productSKU);
        pc.writeString(_localeType);
        pc.writeString(_aim);
        pc.writeString(_age);
        pc.writeString(_level);
        pc.writeString(_sex);
        pc.writeLong(_popularity);
        pc.writeString(_htmlDescription);
        pc.writeString(_recommendedByGB);
        pc.writeString(_specialProposal);
        pc.writeString(_free);
        pc.writeString(_somatotype);
        pc.writeInt(_appVersion);
        pc.writeString(_priceString);
        pc.writeLong(_priceMicros);
        pc.writeString(sku);
    }

    /**
     * Reading a field out of the order used by writeToParcel shifts every later field onto the
     * wrong value, so both methods must change together.
     */
    public ProgramPayable(Parcel parcel) {
        _id = parcel.readLong();
        _idBAAS = parcel.readString();
        _title = parcel.readString();
        _description = parcel.readString();
        _comment = parcel.readString();
        _productSKU = parcel.readString();
        _localeType = parcel.readString();
        _aim = parcel.readString();
        _age = parcel.readString();
        _level = parcel.readString();
        _sex = parcel.readString();
        _popularity = parcel.readLong();
        _htmlDescription = parcel.readString();
        _recommendedByGB = parcel.readString();
        _specialProposal = parcel.readString();
        _free = parcel.readString();
        _somatotype = parcel.readString();
        _appVersion = parcel.readInt();
        _priceString = parcel.readString();
        _priceMicros = parcel.readLong();
        sku = parcel.readString();
    }

    public static final Parcelable.Creator<ProgramPayable> CREATOR =
            new Parcelable.Creator<ProgramPayable>() {
                @Override
                public ProgramPayable createFromParcel(Parcel pc) {
                    return new ProgramPayable(pc);
                }

                @Override
                public ProgramPayable[] newArray(int size) {
                    return new ProgramPayable[size];
                }
            };

    /**
     * Each call compresses the bitmap to JPEG at quality 100 into a fresh byte array; with no
     * bitmap the image argument is null. Only id, title, HTML description, image and sku reach the
     * database model.
     */
    public ProgramPayableDb getDBModel() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] image = null;
        if (_bitmap != null) {
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            image = bos.toByteArray();
        }
        return new ProgramPayableDb(_id, _title, _htmlDescription, image, sku);
    }

    public static ProgramPayable buildFromDBModel(ProgramPayableDb dbModel) {
        byte[] imageArr = dbModel.getImage();
        // a program saved without a bitmap has no stored image
        Bitmap bitmap = imageArr != null
                ? BitmapFactory.decodeByteArray(imageArr, 0, imageArr.length) : null;
        return new ProgramPayable(dbModel, bitmap);
    }

    /**
     * Delegates to the private copy constructor, so the same fields are left out.
     */
    public static ProgramPayable clone(ProgramPayable program) {
        return new ProgramPayable(program);
    }

}
