/*
 * A mutable holder filled through setters, one field at a time: every field starts null except
 * allWf, which starts false, and no setter checks or converts its value except setAllWf.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.agency.model;

import java.math.BigDecimal;
import java.util.Date;

// An outbound kit-child entry and how much of it is still unverified.
public class KITChildRecordInfo {
    /**
     * Ids are boxed Long and stay null until set, so unboxing one that was never set throws
     * NullPointerException.
     */
    private Long orderentryid;
    private Long orderpid;
    private Date bookdate;
    private String billno;
    private Long billid;
    private Long entryid;
    /**
     * Quantities and amount are BigDecimal with no default; getters return null until the matching
     * setter runs, so arithmetic on them must check for null first.
     */
    private BigDecimal qty;
    private BigDecimal baseqty;
    private BigDecimal unverifyqty;
    private BigDecimal unverifybaseqty;
    private BigDecimal amount;
    private Long material;
    private Long unit;
    /**
     * Precisions are only stored; nothing here rounds qty or baseqty with them.
     */
    private Integer unitprecision;
    private Long baseunit;
    private Integer baseunitprecision;
    /**
     * A primitive, so it reads false until setAllWf stores true.
     */
    private boolean allWf;

    public void setOrderentryid(Long orderentryid) { this.orderentryid = orderentryid; }

    public void setOrderpid(Long orderpid) { this.orderpid = orderpid; }

    public Date getBookdate() { return bookdate; }
    public void setBookdate(Date bookdate) { this.bookdate = bookdate; }

    public String getBillno() { return billno; }
    public void setBillno(String billno) { this.billno = billno; }

    public Long getBillid() { return billid; }
    public void setBillid(Long billid) { this.billid = billid; }

    public Long getEntryid() { return entryid; }
    public void setEntryid(Long entryid) { this.entryid = entryid; }

    public BigDecimal getQty() { return qty; }
    public void setQty(BigDecimal qty) { this.qty = qty; }

    public BigDecimal getBaseqty() { return baseqty; }
    public void setBaseqty(BigDecimal baseqty) { this.baseqty = baseqty; }

    public BigDecimal getUnverifyqty() { return unverifyqty; }
    public void setUnverifyqty(BigDecimal unverifyqty) { this.unverifyqty = unverifyqty; }

    public BigDecimal getUnverifybaseqty() { return unverifybaseqty; }
    public void setUnverifybaseqty(BigDecimal unverifybaseqty) { this.unverifybaseqty = unverifybaseqty; }

    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public Long getMaterial() { return material; }
    public void setMaterial(Long material) { this.material = material; }

    public Long getUnit() { return unit; }
    public void setUnit(Long unit) { this.unit = unit; }

    public void setUnitprecision(Integer unitprecision) { this.unitprecision = unitprecision; }

    public Long getBaseunit() { return baseunit; }
    public void setBaseunit(Long baseunit) { this.baseunit = baseunit; }

    public void setBaseunitprecision(Integer baseunitprecision) { this.baseunitprecision = baseunitprecision; }

    public boolean isAllWf() { return allWf; }
    /**
     * Takes a boxed Boolean: null and FALSE both store false and only TRUE stores true, so a null
     * argument never throws on unboxing.
     */
    public void setAllWf(Boolean allWf) { this.allWf = Boolean.TRUE.equals(allWf); }
}
