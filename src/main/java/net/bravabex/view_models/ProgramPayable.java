/*
 * Carries one purchasable training program between screens and storage layers. An instance is
 * filled from one of three sources: the backend objects for the program, its locale and its
 * popularity; a stored database row plus an already decoded image; or a Parcel produced by
 * writeToParcel. Each source sets a different subset of fields, and the rest keep their initial
 * values, so which getters hold real data depends on how the object was built. getDBModel and
 * buildFromDBModel convert to and from the database model, encoding the bitmap as PNG bytes on the
 * way in and decoding it on the way out.
 */
package net.bravabex.view_models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.shop.baas.PopularityBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.shop.baas.ProgramLocaleBAAS;

public class ProgramPayable implements Parcelable
{
    private long _id;
    private String _title = "";
    private String _idBAAS = "";
    private String _description = "";
    private String _comment = "";
    private String _productSKU = "";
    private String _localeType = "";
    private String _priceString = "";
    private String _aim = "";
    private String _age = "";
    private String _level = "";
    private String _sex = "";
    private long _popularity = 0;
    private String _htmlDescription = "";
    /**
     * These flag fields hold strings and start as "N" rather than empty, so an instance built from
     * a database row or with the no-argument constructor reports "N" for each of them.
     */
    private String _recommendedByGB = "N";
    private String _specialProposal = "N";
    private String _free = "N";
    private String _somatotype = "N";
    private long _priceMicros = 0;
    private int _appVersion = 0;
    /**
     * Set from the database model, from a parcel or through setSku; the backend constructor leaves
     * it empty and fills _productSKU instead.
     */
    private String sku = "";

    /**
     * Neither the bitmap nor the training days are written to the parcel, so an instance recreated
     * through CREATOR has both null.
     */
    private Bitmap _bitmap;
    private List<TrainingDay> _trainingDays;



//region getters and setters
    public long getId()
    {return _id;}

    public String getTitle()
    {return _title;}

    public void setTitle(String title)
    {_title = title;}

    public Bitmap getBitmap()
    {return _bitmap;}

    public void setBitmap(Bitmap bitmap)
    {this._bitmap = bitmap;}

    public String getBAASId()
    {return _idBAAS;}

    public void setTrainingDays(List<TrainingDay> trainingDays)
    {_trainingDays = trainingDays;}

    public List<TrainingDay> getTrainingDays()
    {return _trainingDays;}

    public String getProductSKU()
    {return _productSKU;}

    public void setPriceString(String priceString)
    {_priceString = priceString;}

    public String getPriceString()
    {return _priceString;}

    public long getPriceMicros()
    {return _priceMicros;}

    public void setPriceMicros(long priceMicros)
    {_priceMicros = priceMicros;}

    public void setId(long id) {
        this._id = id;
    }

    public void setSku(String sku)
    {this.sku = sku;}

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

    public String getDescription()
    {return _description;}

    public String getComment()
    {return _comment;}

    public String getLocaleType()
    {return _localeType;}

    public int getAppVersion()
    {return _appVersion;}

    public String getSku()
    {return sku;}

//endregion



    public ProgramPayable(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The Parcel has no field
     * names, so adding, removing or reordering a field in one method without the other shifts
     * every later value into the wrong field.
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

    /**
     * Only id, title, image, HTML description and SKU come from the database model; every other
     * field keeps its initial value, for example popularity 0, price micros 0 and the flags "N".
     */
    public ProgramPayable(ProgramPayableDb dbModel, Bitmap image)
    {
        _id = dbModel.getId();
        _title = dbModel.getTitle();
        _bitmap = image;
        _htmlDescription = dbModel.getHtmlDescription();
        sku = dbModel.getSku();
    }

    /**
     * Combines the program record, its localized texts and its popularity counter. The local
     * database id is not set here and stays 0, and sku stays empty until setId and setSku are
     * called.
     */
    public ProgramPayable(    ProgramBAAS programBAAS,
                              ProgramLocaleBAAS programLocaleBAAS,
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

//region copy constructor
    //copy constructor
    private ProgramPayable(ProgramPayable program)
    {
        // The local id and the training days are not copied, so the copy has id 0 and null
        // training days, while the bitmap reference is shared with the source rather than
        // duplicated.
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
//endregion


    //region parcelable
    @Override
    public int describeContents()
    {return 0;}

    /**
     * The static CREATOR field is what the Android Parcelable mechanism looks up to rebuild
     * instances; it delegates to the Parcel constructor.
     */
    public static final Creator<ProgramPayable> CREATOR = new Creator<ProgramPayable>() {
        @Override
        public ProgramPayable createFromParcel(Parcel pc) {
            return new ProgramPayable(pc);
        }

        @Override
        public ProgramPayable[] newArray(int size)
        {
            return new ProgramPayable[size];
        }
    };

    @Override
    public void writeToParcel(Parcel pc, int flags)
    {
        // This write order defines the layout the Parcel constructor reads back: id, backend id,
        // the text fields from title to sex, popularity, HTML description, the four flags, app
        // version, price string, price micros and finally sku.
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
//endregion

//region models conversions
//region DB
    public ProgramPayableDb getDBModel()
    {
        // Only id, title, HTML description, the image and sku go into the database model, so a
        // round trip through getDBModel and buildFromDBModel loses price, locale, popularity and
        // backend data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] image = null;
        if (_bitmap != null) {
            // PNG is lossless, so the quality argument 100 does not change the output; a null
            // bitmap leaves image null instead of an empty array.
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            image = bos.toByteArray();
        }
        return new ProgramPayableDb(_id, _title, _htmlDescription, image, sku);
    }

    /**
     * Decodes the stored bytes back into a Bitmap and hands it to the database-model constructor
     * together with the row.
     */
    public static ProgramPayable buildFromDBModel(ProgramPayableDb dbModel) {
        byte[] imageArr = dbModel.getImage();
        // a program stored without a bitmap has no image bytes
        Bitmap bitmap = imageArr != null ? BitmapFactory.decodeByteArray(imageArr, 0, imageArr.length) : null;
        return new ProgramPayable(dbModel, bitmap);
    }
//endregion

    public static ProgramPayable clone(ProgramPayable program) {return new ProgramPayable(program);}
//endregion
}
